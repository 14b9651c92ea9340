/*
 * Derives YouTube preview data from a video url. getImageUrlQuietly builds an image address from
 * the url's v query parameter without any network call. getTitleQuietly and getThumbnailQuietly
 * turn the url into a watch url through getVideoIdfromUrl, fetch the oEmbed JSON and read one
 * field, blocking the calling thread. Parse and network failures are printed and give null.
 */
package helpers;

import android.net.Uri;

import java.io.IOException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SimpleYouTubeHelper {

   public static String getImageUrlQuietly(String url){
      if (url != null) {
         try
         {
            // An opaque uri, one with no // after the scheme, makes getQueryParameter throw, which
            // is caught and gives null.
            String videoId = Uri.parse(url).getQueryParameter("v");
            return String.format("http://img.youtube.com/vi/%s/0.jpg", videoId);
         }catch (UnsupportedOperationException e){
            e.printStackTrace();
            return null;
         }
      }else
         return null;
   }

   public static String getTitleQuietly(String url){
      if (url == null)
         return null;
      try{
         String videoUrl;
         // Takes the id after "watch?v=", "/videos/" or "embed/", else the last 11 characters. A
         // url shorter than 11 characters throws an exception that is not caught here.
         String videoId = url.substring(url.length() - 11);
         if(getVideoIdfromUrl(url).equals(url))
            videoUrl = "https://www.youtube.com/watch?v=" + videoId;
         else
           videoUrl = "https://www.youtube.com/watch?v=" + getVideoIdfromUrl(url);

         String embededURL = "http://www.youtube.com/oembed?url=" + videoUrl + "&format=json";
         URL infosong = new URL(embededURL);
         // Reads the whole oEmbed response into one string. A missing key in the parsed JSON makes
         // getString throw JSONException, which is caught and gives null.
         String inline = IOUtils.toString(infosong);

         JSONObject song = new JSONObject(inline);
         return song.getString("title");
      }catch (JSONException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      }
      return null;
   }


   public static String getThumbnailQuietly(String url) {
      if (url == null)
         return null;
      try {
         String videoUrl;
         // Same steps as getTitleQuietly, reading thumbnail_url instead of title.
         String videoId = url.substring(url.length() - 11);
         if(getVideoIdfromUrl(url).equals(url))
            videoUrl = "https://www.youtube.com/watch?v=" + videoId;
         else
            videoUrl = "https://www.youtube.com/watch?v=" + getVideoIdfromUrl(url);

         String embededURL = "http://www.youtube.com/oembed?url=" + videoUrl + "&format=json";
         URL infosong = new URL(embededURL);
         String inline = IOUtils.toString(infosong);

         JSONObject song = new JSONObject(inline);
         return song.getString("thumbnail_url");
      } catch (JSONException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      }
      return null;

   }

   public static String getVideoIdfromUrl(String url){
      // The lookbehind takes everything after the marker up to the first #, & or ?, so
      // "watch?v=abc123&t=5" gives "abc123". A marker followed directly by & gives an empty id.
      Pattern pattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
      Matcher matcher = pattern.matcher(url);
      if (matcher.find())
         return matcher.group();
      else
         return url;
   }



}
