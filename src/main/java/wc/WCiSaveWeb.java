/*
 * Talks to an iSaveWeb app over HTTP through WCInet. isConnected downloads the app's status page
 * under a base URL and reports, through an out flag, whether the page marks WebCopier uploads as
 * supported; uploadFile posts one file with a WebCopier-Info header describing the project and
 * returns an HTTP status message on failure.
 */
package wc;

public class WCiSaveWeb
{
	static final String ISW_STATUS_PAGE="status.html";
	static final String ISW_STATUS_WEBCOPIER_UPLOADS_START="<webcopier_uploads>";
	static final String ISW_STATUS_WEBCOPIER_UPLOADS_END="</webcopier_uploads>";
	
	public boolean isConnected(WCDoc wcDoc,String strServerUrl,WCMisc.WCBool bResult)
	{
		boolean bRes=false;
		
		// Cleared first so the flag is false on every early or failed return.
		bResult.m_bData=false;
		
		if (strServerUrl==null || strServerUrl.length()==0)
		{
			return(bRes);
		}
		
		String strUrl=strServerUrl;
		// A base URL with or without a trailing slash yields the same status page URL.
		if (strUrl.endsWith("/")==false)
		{
			strUrl=strUrl+"/";
		}
		strUrl=strUrl+ISW_STATUS_PAGE;
		
		WCInet wcInet=new WCInet();
		WCMisc.WCString strPage=new WCMisc().m_pString;
		bRes=wcInet.downloadFileIntoBuffer(strUrl,wcDoc,strPage);
		if (bRes)
		{
			// Success
			// Process them
			String strUploadsSupported=extractValue(strPage.m_strData,
				ISW_STATUS_WEBCOPIER_UPLOADS_START,
				ISW_STATUS_WEBCOPIER_UPLOADS_END);
			
			// The tag text is compared without trimming, so only exactly "yes" in any letter case
			// counts; missing tags give "" and thus false.
			if (strUploadsSupported.equalsIgnoreCase("yes")==true)
			{
				bResult.m_bData=true;
			}
			else
			{
				bResult.m_bData=false;
			}
			
			// Returns true whenever the page downloaded, even if uploads are unsupported.
			return(true);
		}
		
		return(bRes);
	}

	public boolean uploadFile(WCDoc wcDoc,String strUrl,String strFileName,
		String strPostName,String strProjectSyncId,String strPageTitle,
		boolean bStartingFile,WCMisc.WCString strError)
	{
		boolean bRes=false;

		String strHeaderName="WebCopier-Info";
		// For title T, sync id S and a starting file, the header value is "project; title=T;
		// project_sync_id=S; starting_file=yes".
		String strHeaderValue=String.format("project; title=%1$s; project_sync_id=%2$s; starting_file=%3$s",
			strPageTitle,
			strProjectSyncId,
			bStartingFile?"yes":"no");
		WCInet wcInet=new WCInet();

		bRes=wcInet.uploadFileViaHttp(strUrl,"file_name",strFileName,strPostName,
			strHeaderName,strHeaderValue,wcDoc);
		if (bRes==false)
		{
			// Result code in wcInet.getHttpStatus()
			strError.m_strData=String.format("HTTP code: %1$d",wcInet.getHttpStatus());
		}

		return(bRes);
	}

	// Returns the text between strStart and the following strEnd, or "" if not found
	private String extractValue(String strText,String strStart,String strEnd)
	{
		String strValue="";
		int nStart=strText.indexOf(strStart);
		if (nStart!=-1)
		{
			nStart=nStart+strStart.length();
			// The end tag is searched only after the start tag, so "a<x>yes</x>" with tags <x> and
			// </x> yields "yes".
			int nEnd=strText.indexOf(strEnd,nStart);
			if (nEnd!=-1)
			{
				strValue=strText.substring(nStart,nEnd);
			}
		}
		return(strValue);
	}
}
