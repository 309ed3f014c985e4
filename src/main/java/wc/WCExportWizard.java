/*
 * Runs a three-page wizard (welcome, iSaveWeb URL entry, finish) for exporting a project to an
 * iSaveWeb app on a mobile device. createPages builds every page panel up front, and the base
 * wizard's page index m_nCurPageIndex selects which one the other methods act on. The URL typed on
 * the middle page is copied into m_wcProjectData by getCurPageData and written back into the field
 * by setCurPageData. Moving forward from that page is allowed only after WCiSaveWeb confirms the
 * server answers and reports WebCopier upload support; enableNextButton keeps Next disabled while
 * the URL field is empty.
 */
package wc;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

public class WCExportWizard extends WCWizard
{
	WCDoc				m_wcDoc;
	WCProject			m_wcProjectData;
	WCOptions			m_wcOptions;
	WCFrame				m_wcFrame;

	/**
	 * Page count passed to setPageQuant; it must match the three page constants below, which
	 * double as page indices.
	 */
	int					m_nPageQuant=3;
	static final int	PRJWIZ_START=0;
	static final int	PRJWIZ_IPHONE=1;
	static final int	PRJWIZ_FINISH=2;	

	/**
	 * Child index of the URL text field inside the iPhone page panel, fixed in createPages and
	 * used by every getComponent lookup on that page.
	 */
	int					m_nEXPORTWIZ_ISWURL_Edit=0;
	/**
	 * Set only through finishedOK, so callers can tell a completed wizard from a cancelled one.
	 */
	private boolean		m_bFinishedOK;


	public WCExportWizard(Frame aFrame, boolean modal,WCDoc wcDoc,
		WCProject wcProjectData,WCOptions wcOptions,WCFrame wcFrame)
	{
		super(aFrame, modal);
		try
		{
			m_bFinishedOK=false;
			m_wcDoc=wcDoc;
			m_wcProjectData=wcProjectData;
			m_wcOptions=wcOptions;
			m_wcFrame=wcFrame;
			setTitle("Export Project Wizard");
			setImageIcon(new ImageIcon(WCClass.getImageResource("wizards/export_wizard.png")));
			setPageQuant(m_nPageQuant);
			// Pages must exist before updatePageContent and setCurPageData, since both look up the
			// current page panel.
			createPages();
			updatePageContent();
			setCurPageData();
		}
		catch (Exception ex)
		{
		}
	}

	private void createPages()
	{
		int id;
		JLabel label;

		for (id=0;id<m_nPageQuant;id++)
		{
			JPanel aPagePanel=new JPanel();
			aPagePanel.setLayout(new BoxLayout(aPagePanel, BoxLayout.Y_AXIS));

			// One border object is shared by the separator label and the URL field on each page.
			EtchedBorder border=new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(148,145,140));

			// A blank label sized to two pixels high and the page width minus 20 acts as a
			// horizontal separator line under the page title.
			label=new JLabel("");
			label.setBorder(border);
			label.setMaximumSize(new Dimension(getPagePanelWidth()-20,2));
			label.setMinimumSize(new Dimension(getPagePanelWidth()-20,2));
			label.setPreferredSize(new Dimension(getPagePanelWidth()-20,2));
			label.setHorizontalAlignment(SwingConstants.CENTER);

			aPagePanel.add(Box.createVerticalStrut(10), null);
			switch (id)
			{
				case PRJWIZ_START:
				{
					aPagePanel.add(new JLabel("Welcome to Export Wizard"), null);
					aPagePanel.add(Box.createVerticalStrut(15), null);
					aPagePanel.add(label, null);
					aPagePanel.add(Box.createVerticalStrut(30), null);
					aPagePanel.add(new JLabel("It will guide you through the process "), null);
					aPagePanel.add(new JLabel("of exporting downloaded files "), null);
					aPagePanel.add(new JLabel("to a mobile device, such as"), null);
					aPagePanel.add(new JLabel("iPhone / iPod touch / iPad."), null);
				}
				break;
				
				case PRJWIZ_IPHONE:
				{
					aPagePanel.add(new JLabel("Exporting to iPhone / iPod touch / iPad"), null);
					aPagePanel.add(Box.createVerticalStrut(15), null);
					aPagePanel.add(label, null);
					aPagePanel.add(Box.createVerticalStrut(15), null);
					aPagePanel.add(new JLabel("IMPORTANT"), null);
					aPagePanel.add(new JLabel("To copy files to iPhone / iPod touch / iPad, "), null);
					aPagePanel.add(new JLabel("you need to use one of these apps, "), null);
					aPagePanel.add(new JLabel("that are available in iTunes App Store:"), null);
					aPagePanel.add(new JLabel("iSaveWeb (paid) or iSaveWeb Lite (free)"), null);

					aPagePanel.add(Box.createVerticalStrut(20), null);

					aPagePanel.add(new JLabel("Please follow these steps:"), null);
					aPagePanel.add(Box.createVerticalStrut(15), null);

					aPagePanel.add(new JLabel("- Start iSaveWeb app on mobile device"), null);
					aPagePanel.add(new JLabel("- Tap on \"Share\" toolbar "), null);
					aPagePanel.add(new JLabel("- Tap on \"Start Sharing files\" button "), null);

					aPagePanel.add(new JLabel("- Below, enter URL shown on iSaveWeb screen"), null);

					// The index is taken before adding and the field is inserted at that exact
					// position, so later lookups by index find the text field and not a label.
					m_nEXPORTWIZ_ISWURL_Edit=getNextComponentIndex(aPagePanel);
					JTextField jisw=new JTextField();
					jisw.setBorder(border);
					aPagePanel.add(jisw,null,m_nEXPORTWIZ_ISWURL_Edit);
					// Next is re-evaluated after every key release, so it turns on as soon as the
					// field holds at least one character and off again when it is cleared.
					jisw.addKeyListener(new KeyListener()
					{
						public void keyPressed(KeyEvent keyEvent)
						{
						}
						public void keyReleased(KeyEvent keyEvent)
						{
							enableNextButton();
						}
						public void keyTyped(KeyEvent keyEvent)
						{
						}
					});					
					
					aPagePanel.add(Box.createVerticalStrut(200), null);
				}
				break;
				
				case PRJWIZ_FINISH:
				{
					aPagePanel.add(new JLabel("Ready to Export"), null);
					aPagePanel.add(Box.createVerticalStrut(15), null);
					aPagePanel.add(label, null);
					aPagePanel.add(Box.createVerticalStrut(30), null);
					aPagePanel.add(new JLabel("Please press 'Finish' button to start "), null);
					aPagePanel.add(new JLabel("the project export."), null);
				}
				break;
			}
			addPagePanel(aPagePanel);
		}
	}

	protected boolean changeCurPageIndex(boolean bForward)
	{
		// Refuses to step past either end; with three pages, forward from index 2 (2 >= 3-1) or
		// back from index 0 returns false without changing the page.
		if ((bForward? m_nCurPageIndex>=m_nPageQuant-1 : m_nCurPageIndex<=0)) 
			return false;
		switch (m_nCurPageIndex)
		{
			case PRJWIZ_START:
					if (bForward)
						m_nCurPageIndex++;
					else
						return false;
					break;

			case PRJWIZ_IPHONE:
					if (bForward)
					{
						boolean bRes;

						// The WCMisc instance only supplies its m_pBool as an out parameter that
						// isConnected fills with the upload-support flag.
						WCMisc boolholder=new WCMisc();

						// check connection
						bRes=checkISWConnection(m_wcProjectData.m_strISW_ServerUrl,
								boolholder.m_pBool);
						// A false result means the status page could not be downloaded; the page
						// stays on the URL step.
						if (!bRes)
						{
							showISWConnectionError();
							return(false);
						}

						// Verify project upload function present in iSW
						if (!boolholder.m_pBool.m_bData)
						{
							showISWProjectUploadError();
							return(false);
						}
						m_nCurPageIndex=PRJWIZ_FINISH;
					}
					else
						m_nCurPageIndex=PRJWIZ_START;
					break;
					
			case PRJWIZ_FINISH:
					if (bForward)
					{
						return(false);
					}
					else
						m_nCurPageIndex=PRJWIZ_IPHONE;
					break;

			default:
					if (bForward)
						m_nCurPageIndex++;
					else
						m_nCurPageIndex--;
					break;
		}
		return true;
	}

	protected boolean setCurPageData()
	{
		JPanel currentPanel=getCurPagePanel();
		switch (m_nCurPageIndex)
		{
			case PRJWIZ_IPHONE:
				// Fills the field from the project data and gives it focus each time the URL page
				// is shown.
				JTextField jwiz_isw=(JTextField)currentPanel.getComponent(m_nEXPORTWIZ_ISWURL_Edit);
				jwiz_isw.setText(m_wcProjectData.m_strISW_ServerUrl);
				jwiz_isw.requestFocus();
				break;
		}
		enableNextButton();
		return true;
	}

	protected boolean getCurPageData()
	{
		JPanel currentPanel=getCurPagePanel();

		switch (m_nCurPageIndex)
		{
			case PRJWIZ_IPHONE:
				JTextField jwiz_isw=(JTextField)currentPanel.getComponent(m_nEXPORTWIZ_ISWURL_Edit);
				m_wcProjectData.m_strISW_ServerUrl=jwiz_isw.getText();
				break;
		}
		return true;
	}

	private boolean enableNextButton()
	{
		// Every page except the URL page allows Next unconditionally.
		boolean bEnabled=true;

		JPanel currentPanel=getCurPagePanel();

		switch (m_nCurPageIndex)
		{
			case PRJWIZ_IPHONE:
				JTextField jwiz_isw=(JTextField)currentPanel.getComponent(m_nEXPORTWIZ_ISWURL_Edit);
				bEnabled=(jwiz_isw.getText().length()>0);
				break;
		}
		
		buttonNext.setEnabled(bEnabled);
		// When enabled, Next becomes the default button so Enter advances the wizard.
		if (bEnabled)
			getRootPane().setDefaultButton(buttonNext);

		return bEnabled;
	}

	protected boolean checkISWConnection(String strUrl,WCMisc.WCBool bResult)
	{
		WCiSaveWeb wciSaveWeb=new WCiSaveWeb();
		boolean bRes;

		bRes=wciSaveWeb.isConnected(m_wcDoc,strUrl,bResult);
		return bRes;
	}

	protected void showISWConnectionError()
	{
		m_wcFrame.showMessage("Can't connect to iSaveWeb on your iPhone/iPod/iPad.\n"+
			"Please make sure that iSaveWeb app is running,\n"+
			"it is \"Sharing\" files, and you've entered "+
			"its URL correctly.",JOptionPane.ERROR_MESSAGE);
	}

	protected void showISWProjectUploadError()
	{
		m_wcFrame.showMessage("Your version of iSaveWeb app doesn't support " +
			"WebCopier project uploads."+
			"\n\n"+
			"Please get latest version of iSaveWeb app from App Store.",
			JOptionPane.ERROR_MESSAGE);
	}

	protected void finishedOK()
	{
		m_bFinishedOK=true;
	}
	
	public boolean getFinishedOK()
	{
		return m_bFinishedOK;
	}
}
