/*
 * Shows a long toast, from a string resource or from plain text, using the application-wide
 * context from ApplicationLoader.
 */
package helpers;

import quararen.com.songram.ApplicationLoader;

public class Toast{

	public static void showToast(int resource){
		android.widget.Toast.makeText(ApplicationLoader.applicationContext, resource, android.widget.Toast.LENGTH_LONG).show();
	}

	public static void showToast(String message){
		android.widget.Toast.makeText(ApplicationLoader.applicationContext, message, android.widget.Toast.LENGTH_LONG).show();
	}
}
