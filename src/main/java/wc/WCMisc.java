package wc;

/**
 * Out-value holders handed to methods that return more than their boolean result.
 */
public class WCMisc
{
	public WCBool		m_pBool=new WCBool();
	public WCString		m_pString=new WCString();

	public static class WCBool
	{
		public boolean	m_bData;
	}

	public static class WCString
	{
		public String	m_strData="";
	}
}
