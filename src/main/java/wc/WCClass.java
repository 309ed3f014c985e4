package wc;

import java.net.URL;

public class WCClass
{
	// Returns the URL of an image shipped in the jar's resources, or null when there is none
	public static URL getImageResource(String strName)
	{
		return(WCClass.class.getResource("/"+strName));
	}
}
