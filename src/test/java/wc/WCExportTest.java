/*
 * Drives the export end to end against a local HTTP server started from WCDeviceApp on a free
 * port. The server saves uploads under the temp folder's "device" subfolder and prints each
 * "-info" header to System.out. Each test redirects System.out first and restores it afterwards,
 * also stopping any server. Frames override showMessage to record messages instead of opening
 * dialogs. The tests cover wizard navigation, refusal of a server that cannot be reached or does
 * not support uploads, the empty-URL check, a byte-exact single upload with its header, and a
 * folder export that stops at the first HTTP failure.
 */
package wc;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import stubs.WCDeviceApp;

/**
 * The export's jobs, run against the device app's stand-in under a (virtual) display.
 */
class WCExportTest
{
	/**
	 * The data includes CRLF, a "--" sequence, a NUL and a 0xFF byte, so any re-encoding or
	 * boundary confusion would show in the saved copy; ISO-8859-1 maps each char to exactly one
	 * byte.
	 */
	static final byte[]	FILE_DATA="a\r\n--b\r\n\0\377z".getBytes(StandardCharsets.ISO_8859_1);

	@TempDir
	File				m_fileTemp;
	HttpServer			m_server;
	List<String>		m_arrMessages=new ArrayList<String>();
	ByteArrayOutputStream m_out=new ByteArrayOutputStream();
	/**
	 * JUnit creates a new instance for each test, so this captures the stream in place before
	 * captureOut replaces it.
	 */
	PrintStream			m_outOld=System.out;

	@BeforeEach
	void captureOut()
	{
		System.setOut(new PrintStream(m_out,true));
	}

	@AfterEach
	void stop()
	{
		System.setOut(m_outOld);
		if (m_server!=null)
			m_server.stop(0);
	}

	String startDevice(boolean bUploads) throws Exception
	{
		// Port 0 lets the system choose a free port, which is then read back from the server's
		// address.
		m_server=WCDeviceApp.start(0,new File(m_fileTemp,"device"),bUploads);
		return("http://localhost:"+m_server.getAddress().getPort()+"/");
	}

	WCFrame newFrame(String strFolder)
	{
		WCProject wcProject=new WCProject();
		wcProject.m_strDownloadFolder=strFolder;
		return(new WCFrame(new WCDoc(),wcProject,new WCOptions())
		{
			// Recording messages instead of showing them keeps tests from blocking on a dialog and
			// lets them assert the text.
			public void showMessage(String strMessage,int nType)
			{
				m_arrMessages.add(strMessage);
			}
		});
	}

	// Opens the wizard over a recording frame and goes to the device page
	WCExportWizard openDevicePage()
	{
		WCFrame wcFrame=newFrame(m_fileTemp.getPath());
		WCExportWizard wizard=new WCExportWizard(wcFrame,false,wcFrame.m_wcDoc,wcFrame.m_wcProject,
			wcFrame.m_wcOptions,wcFrame);
		// A single Next from the first page is expected to reach the device page.
		wizard.buttonNext.doClick();
		assertEquals(WCExportWizard.PRJWIZ_IPHONE,wizard.m_nCurPageIndex);
		return(wizard);
	}

	void typeUrl(WCExportWizard wizard,String strUrl)
	{
		JTextField field=(JTextField)wizard.getCurPagePanel().getComponent(wizard.m_nEXPORTWIZ_ISWURL_Edit);
		field.setText(strUrl);
		// setText fires no key events, so keyReleased is called on each listener directly to run
		// the page's typing handler.
		for (KeyListener listener : field.getKeyListeners())
			listener.keyReleased(new KeyEvent(field,KeyEvent.KEY_RELEASED,0,0,KeyEvent.VK_A,'a'));
	}

	@Test
	void wizardWalksToFinish() throws Exception
	{
		WCExportWizard wizard=openDevicePage();
		// Next starts disabled while no URL has been typed.
		assertFalse(wizard.buttonNext.isEnabled());
		typeUrl(wizard,startDevice(true));
		wizard.buttonNext.doClick();
		assertEquals(WCExportWizard.PRJWIZ_FINISH,wizard.m_nCurPageIndex);
		wizard.buttonBack.doClick();
		assertEquals(WCExportWizard.PRJWIZ_IPHONE,wizard.m_nCurPageIndex);
		// Back then Next returns to the finish page without finishing; only the following Next on
		// the last page sets finished OK.
		wizard.buttonNext.doClick();
		assertFalse(wizard.getFinishedOK());
		wizard.buttonNext.doClick();
		assertTrue(wizard.getFinishedOK());
		assertEquals(List.of(),m_arrMessages);
	}

	@Test
	void wizardRefusesDeadAndOldDevices() throws Exception
	{
		WCExportWizard wizard=openDevicePage();
		// Opening and then closing a socket yields a port with nothing listening, so the
		// connection is refused.
		try (ServerSocket socket=new ServerSocket(0))
		{
			typeUrl(wizard,"http://localhost:"+socket.getLocalPort()+"/");
		}
		wizard.buttonNext.doClick();
		// This server answers "no" to uploads, so the wizard refuses it as well.
		typeUrl(wizard,startDevice(false));
		wizard.buttonNext.doClick();
		assertEquals(WCExportWizard.PRJWIZ_IPHONE,wizard.m_nCurPageIndex);
		assertTrue(m_arrMessages.get(0).startsWith("Can't connect"));
		assertTrue(m_arrMessages.get(1).contains("doesn't support"));
	}

	@Test
	void isConnectedRefusesEmptyUrl()
	{
		WCMisc.WCBool bResult=new WCMisc().m_pBool;
		// The flag is preset to true to prove that the call clears it.
		bResult.m_bData=true;
		assertFalse(new WCiSaveWeb().isConnected(new WCDoc(),"",bResult));
		assertFalse(bResult.m_bData);
	}

	@Test
	void uploadFileSendsFileAndHeader() throws Exception
	{
		String strUrl=startDevice(true);
		File file=new File(m_fileTemp,"a.bin");
		Files.write(file.toPath(),FILE_DATA);
		WCMisc.WCString strError=new WCMisc().m_pString;
		WCiSaveWeb wciSaveWeb=new WCiSaveWeb();
		// The nested name "sub/b.bin" checks that subfolders are created, and true marks the file
		// as the starting file.
		assertTrue(wciSaveWeb.uploadFile(new WCDoc(),strUrl,file.getPath(),"sub/b.bin","id","Title",true,strError));
		assertArrayEquals(FILE_DATA,Files.readAllBytes(new File(m_fileTemp,"device/sub/b.bin").toPath()));
		assertTrue(m_out.toString().contains("project; title=Title; project_sync_id=id; starting_file=yes"));
		// Appending "no" makes the path "/no", which the server answers with 404.
		assertFalse(wciSaveWeb.uploadFile(new WCDoc(),strUrl+"no",file.getPath(),"c.bin","id","T",false,strError));
		assertEquals("HTTP code: 404",strError.m_strData);
	}

	@Test
	void uploadProjectFilesSendsAllAndStopsAtFailure() throws Exception
	{
		File fileProject=new File(m_fileTemp,"site");
		String[] arrNames={"index.html","style.css","sub/index.html"};
		for (String strName : arrNames)
		{
			File file=new File(fileProject,strName);
			file.getParentFile().mkdirs();
			// Each file is prefixed with its own name, so the contents differ and a mixed-up
			// upload would be caught.
			Files.write(file.toPath(),(strName+new String(FILE_DATA,StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1));
		}
		WCFrame wcFrame=newFrame(fileProject.getPath());
		wcFrame.m_wcProject.m_strISW_ServerUrl=startDevice(true);
		wcFrame.uploadProjectFiles();
		for (String strName : arrNames)
			assertArrayEquals(Files.readAllBytes(new File(fileProject,strName).toPath()),
				Files.readAllBytes(new File(m_fileTemp,"device/"+strName).toPath()));
		// Only the top-level index.html should carry starting_file=yes.
		List<String> arrStarting=m_out.toString().lines().filter(s -> s.endsWith("starting_file=yes")).toList();
		assertEquals(1,arrStarting.size());
		assertTrue(arrStarting.get(0).startsWith("index.html: "));
		assertEquals(List.of("3 files exported."),m_arrMessages);

		// Every upload now gets 404, so the export stops at the first file with a single error
		// message.
		wcFrame.m_wcProject.m_strISW_ServerUrl+="no";
		wcFrame.uploadProjectFiles();
		assertEquals(2,m_arrMessages.size());
		assertTrue(m_arrMessages.get(1).contains("HTTP code: 404"));
	}
}
