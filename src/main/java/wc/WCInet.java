/*
 * Wraps HttpURLConnection for two requests, both with connect and read timeouts. One is a GET that
 * reads a 200 response body as UTF-8 into a string holder. The other is a POST that sends one file
 * as a single-part multipart/form-data body plus one header named by the caller. Both store the
 * response status, which getHttpStatus returns afterwards. Both swallow exceptions and report
 * failure as false, with status 0 when no response arrived.
 */
package wc;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * HTTP helper: downloads a page into a string and uploads a file as multipart/form-data.
 */
public class WCInet
{
	/**
	 * Milliseconds, used for both the connect timeout and the read timeout.
	 */
	static final int	INET_TIMEOUT=5000;

	private int			m_nHttpStatus=0;

	// Returns the status code of the last request, 0 when none came
	public int getHttpStatus()
	{
		return(m_nHttpStatus);
	}

	public boolean downloadFileIntoBuffer(String strUrl,WCDoc wcDoc,WCMisc.WCString strData)
	{
		m_nHttpStatus=0;
		try
		{
			HttpURLConnection conn=openConnection(strUrl);
			m_nHttpStatus=conn.getResponseCode();
			// Any other code, including other 2xx codes, returns false with that code kept.
			if (m_nHttpStatus==HttpURLConnection.HTTP_OK)
			{
				try (InputStream in=conn.getInputStream())
				{
					strData.m_strData=new String(in.readAllBytes(),StandardCharsets.UTF_8);
				}
				return(true);
			}
		}
		catch (Exception ex)
		{
		}
		return(false);
	}

	public boolean uploadFileViaHttp(String strUrl,String strFieldName,String strFileName,
		String strPostName,String strHeaderName,String strHeaderValue,WCDoc wcDoc)
	{
		// nanoTime varies the boundary on each call, making a clash with the file's bytes
		// unlikely.
		String strBoundary="----WCBoundary"+System.nanoTime();
		m_nHttpStatus=0;
		try
		{
			HttpURLConnection conn=openConnection(strUrl);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type","multipart/form-data; boundary="+strBoundary);
			conn.setRequestProperty(strHeaderName,strHeaderValue);
			try (OutputStream out=conn.getOutputStream())
			{
				out.write(("--"+strBoundary+"\r\nContent-Disposition: form-data; name=\""+strFieldName+
					"\"; filename=\""+strPostName+"\"\r\nContent-Type: application/octet-stream\r\n\r\n")
					.getBytes(StandardCharsets.UTF_8));
				// The file is streamed as raw bytes, so binary content is not re-encoded.
				Files.copy(Paths.get(strFileName),out);
				out.write(("\r\n--"+strBoundary+"--\r\n").getBytes(StandardCharsets.UTF_8));
			}
			// Reading the response code completes the request after the body is closed.
			m_nHttpStatus=conn.getResponseCode();
		}
		catch (Exception ex)
		{
		}
		// Any 2xx code counts as success: 204 gives 2 and passes, while 404 and the 0 left after
		// an exception fail.
		return(m_nHttpStatus/100==2);
	}

	private HttpURLConnection openConnection(String strUrl) throws Exception
	{
		HttpURLConnection conn=(HttpURLConnection)new URL(strUrl).openConnection();
		conn.setConnectTimeout(INET_TIMEOUT);
		conn.setReadTimeout(INET_TIMEOUT);
		return(conn);
	}
}
