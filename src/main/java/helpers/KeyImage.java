/*
 * Builds a random seven-character string, each character picked by Math.random from a fixed set of
 * letters and the digits one to nine.
 */
package helpers;

public class KeyImage {

    public static String getKey(){
        String key = "";
        for (int n = 0; n < 7; n++) {
            String characters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ123456789";
            int position = (int) (Math.random() * 60 + 1);
            char ch = characters.charAt(position);
            key = key + ch;
        }

        return key;
    }
}
