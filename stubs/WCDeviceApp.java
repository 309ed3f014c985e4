// Stand-in for the file-sharing app on the phone or tablet, which is a device and is not rebuilt.
// GET /status.html tells whether project uploads are supported; POST / saves the uploaded file
// under FOLDER at the name it was sent under and prints the info header.
// Start: java stubs/WCDeviceApp.java PORT FOLDER [yes|no]
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

public class WCDeviceApp
{
	public static void main(String[] args) throws IOException
	{
		start(Integer.parseInt(args[0]),new File(args[1]),args.length<3 || args[2].equals("yes"));
		System.out.println("Listening on port "+args[0]+", saving into "+args[1]);
	}

	public static HttpServer start(int nPort,File fileFolder,boolean bUploads) throws IOException
	{
		HttpServer server=HttpServer.create(new InetSocketAddress(nPort),0);
		server.createContext("/",exchange ->
		{
			String strPath=exchange.getRequestURI().getPath();
			String strMethod=exchange.getRequestMethod();
			String strPage="Not found";
			int nCode=404;
			if (strMethod.equals("GET") && strPath.equals("/status.html"))
			{
				strPage="<html><body><webcopier_uploads>"+(bUploads? "yes" : "no")+
					"</webcopier_uploads></body></html>";
				nCode=200;
			}
			else if (strMethod.equals("POST") && strPath.equals("/"))
			{
				nCode=saveFile(exchange,fileFolder);
				strPage=(nCode==200? "OK" : "No file part");
			}
			byte[] data=strPage.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(nCode,data.length);
			exchange.getResponseBody().write(data);
			exchange.close();
		});
		server.start();
		return(server);
	}

	// Saves the file part of a multipart body; returns the HTTP status to answer
	static int saveFile(HttpExchange exchange,File fileFolder) throws IOException
	{
		// ISO-8859-1 maps each byte to one char, so the body's bytes survive the string search
		String strBody=new String(exchange.getRequestBody().readAllBytes(),StandardCharsets.ISO_8859_1);
		String strType=exchange.getRequestHeaders().getFirst("Content-Type");
		int nBoundary=(strType==null? -1 : strType.indexOf("boundary="));
		int nName=strBody.indexOf("filename=\"");
		int nStart=strBody.indexOf("\r\n\r\n",nName);
		if (nBoundary==-1 || nName==-1 || nStart==-1)
			return(400);
		String strBoundary="\r\n--"+strType.substring(nBoundary+9);
		int nEnd=strBody.indexOf(strBoundary,nStart);
		if (nEnd==-1)
			return(400);
		String strName=new String(strBody.substring(nName+10,strBody.indexOf('"',nName+10))
			.getBytes(StandardCharsets.ISO_8859_1),StandardCharsets.UTF_8);
		File file=new File(fileFolder,strName);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(),strBody.substring(nStart+4,nEnd).getBytes(StandardCharsets.ISO_8859_1));
		for (Map.Entry<String,List<String>> entry : exchange.getRequestHeaders().entrySet())
		{
			if (entry.getKey().toLowerCase().endsWith("-info"))
				System.out.println(strName+": "+entry.getKey()+": "+entry.getValue().get(0));
		}
		return(200);
	}
}
