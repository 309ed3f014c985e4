/*
 * Opens a window whose single button runs the export wizard and then, if the wizard reports it
 * finished OK, uploads every regular file under the project folder to the server URL held in the
 * project. main builds the project from the first argument, or the working directory, and creates
 * the frame on the Swing event thread. The frame keeps the document, project and options objects
 * and passes these same instances to the wizard. The upload therefore reads whatever the project
 * holds once the wizard returns.
 */
package wc;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * The program's main window: names the project folder and exports its files.
 */
public class WCFrame extends JFrame
{
	WCDoc		m_wcDoc;
	WCProject	m_wcProject;
	WCOptions	m_wcOptions;

	public WCFrame(WCDoc wcDoc,WCProject wcProject,WCOptions wcOptions)
	{
		m_wcDoc=wcDoc;
		m_wcProject=wcProject;
		m_wcOptions=wcOptions;
		setTitle(m_wcProject.m_strDownloadFolder);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		getContentPane().setLayout(new FlowLayout());
		JButton buttonExport=new JButton("Export Project...");
		buttonExport.addActionListener(e -> exportProject());
		getContentPane().add(buttonExport);
		setSize(400,150);
		setLocationRelativeTo(null);
	}

	public static void main(String[] args)
	{
		WCProject wcProject=new WCProject();
		// An empty argument resolves to the working directory, and normalize drops "." and ".."
		// steps, so "site/../out" becomes the absolute path of "out".
		wcProject.m_strDownloadFolder=Paths.get(args.length>0? args[0] : "").toAbsolutePath().normalize().toString();
		EventQueue.invokeLater(() -> new WCFrame(new WCDoc(),wcProject,new WCOptions()).setVisible(true));
	}

	// Shows a message box over the window; nType is a JOptionPane message type
	public void showMessage(String strMessage,int nType)
	{
		JOptionPane.showMessageDialog(this,strMessage,getTitle(),nType);
	}

	void exportProject()
	{
		WCExportWizard wcExportWizard=new WCExportWizard(this,true,m_wcDoc,m_wcProject,m_wcOptions,this);
		wcExportWizard.setVisible(true);
		// Nothing is sent unless the wizard reports finishing OK.
		if (wcExportWizard.getFinishedOK())
			uploadProjectFiles();
	}

	// Uploads every file under the project folder; stops at the first failure
	public void uploadProjectFiles()
	{
		Path pathFolder=Paths.get(m_wcProject.m_strDownloadFolder);
		// The folder's last name is passed as both the project id and the title for every file it
		// uploads.
		String strProjectName=pathFolder.getFileName().toString();
		WCiSaveWeb wciSaveWeb=new WCiSaveWeb();
		// The holder collects the error text from uploadFile so the failure message can show it.
		WCMisc.WCString strError=new WCMisc().m_pString;
		List<Path> arrFiles;

		try (Stream<Path> stream=Files.walk(pathFolder))
		{
			// Sorting fixes the upload order; for example, "index.html" comes before "style.css",
			// which comes before "sub/index.html".
			arrFiles=stream.filter(Files::isRegularFile).sorted().toList();
		}
		catch (Exception ex)
		{
			showMessage(ex.toString(),JOptionPane.ERROR_MESSAGE);
			return;
		}
		for (Path pathFile : arrFiles)
		{
			// If the folder is /p/site, the file /p/site/sub/index.html is posted as
			// "sub/index.html", with forward slashes on every platform.
			String strPostName=pathFolder.relativize(pathFile).toString().replace(File.separatorChar,'/');
			// Only a top-level "index.html" is flagged as the starting file; "sub/index.html" does
			// not match.
			if (!wciSaveWeb.uploadFile(m_wcDoc,m_wcProject.m_strISW_ServerUrl,pathFile.toString(),
				strPostName,strProjectName,strProjectName,strPostName.equals("index.html"),strError))
			{
				showMessage("Can't export "+strPostName+".\n"+strError.m_strData,JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		// This is reached only when every upload succeeded; an empty folder reports "0 files
		// exported."
		showMessage(arrFiles.size()+" files exported.",JOptionPane.INFORMATION_MESSAGE);
	}
}
