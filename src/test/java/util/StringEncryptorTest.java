/*
 * Sends encrypt through Channel.call to a MainActivity, then decrypts the answer here with
 * AES/ECB/PKCS5Padding under StringEncryptor.KEY. This checks that the answer is that cipher's
 * Base64 output.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.util.Base64;

import com.mivaren.dramamaster.Channel;
import com.mivaren.dramamaster.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class StringEncryptorTest {

    @Test
    public void encryptIsStableAesWithTheClassKey() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String encrypted = (String) Channel.call(activity, "encrypt", "hello drama").value;
        assertNotEquals("hello drama", encrypted);
        // ECB uses no IV and maps the same text to the same bytes, so two calls must give equal
        // strings.
        assertEquals(encrypted, Channel.call(activity, "encrypt", "hello drama").value);

        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // AES accepts only 16, 24 or 32 key bytes; any other UTF-8 length of KEY makes init throw.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(StringEncryptor.KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] plain = cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
        assertEquals("hello drama", new String(plain, StandardCharsets.UTF_8));
    }
}
