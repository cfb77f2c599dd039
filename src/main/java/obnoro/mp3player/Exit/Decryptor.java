/*
 * Hands a cipher string and one static key to Crypto.decode, logging any failure before returning.
 */
package obnoro.mp3player.Exit;

import android.util.Log;

public class Decryptor {

    /**
     * Read once when the class loads; concatenating with an empty string makes the key a String.
     */
    public static String key = ExitActivity.decryptionKey + "";


    // Returns an empty string when decryption fails.
    public static String decrypt(String chyper) {

        String text = "";

        try {
            text = Crypto.decode(key, chyper);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("eror==>", e.getMessage() + "");
        }
        return text;
    }

}
