package wc;

public class WCProject
{
	public String	m_strISW_ServerUrl="";
}
