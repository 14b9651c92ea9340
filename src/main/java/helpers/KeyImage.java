package helpers;

/**
 * Builds a random 7-character key.
 */
public class KeyImage {

    public static String getKey(){
        String chart = "";
        for (int n = 0; n < 7; n++) {
            String Chart = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ123456789";
            // The index ranges from 1 to 60, so position 0 of the string is never picked.
            int CharterPosition = (int) (Math.random() * 60 + 1);
            char ch = Chart.charAt(CharterPosition);
            chart = chart + ch;
        }

        return chart;
    }
}
