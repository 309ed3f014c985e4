/*
 * Holds the upload server URL and local folder, both empty by default.
 */
package wc;

public class WCProject
{
	public String	m_strISW_ServerUrl="";
	public String	m_strDownloadFolder="";
}
