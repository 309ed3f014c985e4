package wc;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * The program's main window.
 */
public class WCFrame extends JFrame
{
	// Shows a message box over the window; nType is a JOptionPane message type
	public void showMessage(String strMessage,int nType)
	{
		JOptionPane.showMessageDialog(this,strMessage,getTitle(),nType);
	}
}
