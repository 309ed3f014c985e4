/*
 * Lays out a dialog with an icon on the left, a CardLayout of page panels in the centre, and Back,
 * Next and Cancel buttons at the bottom. Next and Back first let the subclass read the current
 * page through getCurPageData, then ask changeCurPageIndex to move m_nCurPageIndex. Only if it
 * agrees does the card switch and setCurPageData fill the new page. On the last page, Next calls
 * finishedOK and closes the dialog instead of moving. setPageQuant must be set for the Finish
 * label and the finishing step to happen.
 */
package wc;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Base of the wizards: an image on the left, one page panel shown at a time, and Back, Next and
 * Cancel buttons below. Subclasses fill the pages and decide where Next and Back lead.
 */
public abstract class WCWizard extends JDialog
{
	static final int	WIZ_PAGE_WIDTH=360;

	protected JButton	buttonBack=new JButton("< Back");
	protected JButton	buttonNext=new JButton("Next >");
	protected JButton	buttonCancel=new JButton("Cancel");
	/**
	 * This value is also the name of the visible card.
	 */
	protected int		m_nCurPageIndex=0;
	private int			m_nPageQuant=0;
	private JLabel		m_labelImage=new JLabel();
	private JPanel		m_panelPages=new JPanel(new CardLayout());

	public WCWizard(Frame aFrame, boolean modal)
	{
		super(aFrame, modal);
		JPanel panelButtons=new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panelButtons.add(buttonBack);
		panelButtons.add(buttonNext);
		panelButtons.add(buttonCancel);
		getContentPane().add(m_labelImage,BorderLayout.WEST);
		getContentPane().add(m_panelPages,BorderLayout.CENTER);
		getContentPane().add(panelButtons,BorderLayout.SOUTH);

		buttonNext.addActionListener(e -> onNext());
		buttonBack.addActionListener(e -> onBack());
		buttonCancel.addActionListener(e -> dispose());
	}

	protected abstract boolean changeCurPageIndex(boolean bForward);
	protected abstract boolean setCurPageData();
	protected abstract boolean getCurPageData();
	protected abstract void finishedOK();

	public void setImageIcon(ImageIcon imageIcon)
	{
		m_labelImage.setIcon(imageIcon);
	}

	public void setPageQuant(int nPageQuant)
	{
		m_nPageQuant=nPageQuant;
	}

	public void addPagePanel(JPanel aPagePanel)
	{
		// The card name is the page count before the add, so pages are named "0", "1" and so on,
		// matching String.valueOf(m_nCurPageIndex) in updatePageContent.
		m_panelPages.add(aPagePanel,String.valueOf(m_panelPages.getComponentCount()));
		// Packing after each page sizes the dialog to fit the largest page added so far.
		pack();
		setLocationRelativeTo(getOwner());
	}

	public JPanel getCurPagePanel()
	{
		// Children are kept in the order they were added, so the component index equals the page
		// index.
		return((JPanel)m_panelPages.getComponent(m_nCurPageIndex));
	}

	public int getPagePanelWidth()
	{
		return(WIZ_PAGE_WIDTH);
	}

	// Returns the index that the next component added to the panel gets
	public int getNextComponentIndex(JPanel aPanel)
	{
		return(aPanel.getComponentCount());
	}

	public void updatePageContent()
	{
		((CardLayout)m_panelPages.getLayout()).show(m_panelPages,String.valueOf(m_nCurPageIndex));
		buttonBack.setEnabled(m_nCurPageIndex>0);
		// With 3 pages, index 2 shows "Finish"; with 0 pages no index matches.
		buttonNext.setText(m_nCurPageIndex==m_nPageQuant-1? "Finish" : "Next >");
	}

	private void onNext()
	{
		// The result is ignored, so page data is read even when the move or finish goes ahead.
		getCurPageData();
		if (m_nCurPageIndex==m_nPageQuant-1)
		{
			finishedOK();
			dispose();
		}
		else if (changeCurPageIndex(true))
		{
			updatePageContent();
			setCurPageData();
		}
	}

	private void onBack()
	{
		getCurPageData();
		// Back has no index check of its own; updatePageContent disables the button on page 0.
		if (changeCurPageIndex(false))
		{
			updatePageContent();
			setCurPageData();
		}
	}
}
