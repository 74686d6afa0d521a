/*
 * Reads the sources under src/main/java as text and checks every literal ResManager key against
 * the English bundle. It also collects the help ids of the wizard steps and of EZStartOnlineHelp
 * and checks that each one resolves to a page in EZStart.hs that can be opened. Both tests use
 * paths relative to the working directory.
 */
package com.obroren.pm.ezsetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.help.HelpSet;
import javax.help.Map.ID;

import org.junit.Test;

import com.obroren.common.ui.ResourceManager;
import com.obroren.wtcommon.i18n.ResManager;

/**
 * The resources as the program loads them: every key that the sources look
 * up, and every help id that the steps return.
 */
public class ResourcesTest {

	private static final File SOURCES = new File("src/main/java");

	/**
	 * Walks the directory depth-first and adds every .java file it finds to into.
	 */
	private static List<File> sources(File dir, List<File> into) {
		for (File f : dir.listFiles()) {
			if (f.isDirectory()) {
				sources(f, into);
			} else if (f.getName().endsWith(".java")) {
				into.add(f);
			}
		}
		return into;
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	@Test
	public void everyKeyLookedUpIsInTheBundle() throws Exception {
		// Set before the bundle is loaded, so the lookups use the English bundle.
		ResourceManager.setEnglishOnly(true);
		ResourceBundle bundle = ResourceBundle.getBundle(ResManager.BUNDLE, ResManager.getLocale());
		// Group 1 is the method suffix and group 2 the key; only a string literal as the first
		// argument is matched. For example, ResManager.getButton("X") needs both X.label and
		// X.mnemonic.
		Pattern lookup = Pattern.compile("ResManager\\.get(String|Char|Font|Size|Dimension|Button)\\(\\s*\"([^\"]+)\"");
		TreeSet<String> missing = new TreeSet<String>();
		int keys = 0;
		for (File f : sources(SOURCES, new ArrayList<File>())) {
			Matcher m = lookup.matcher(read(f));
			while (m.find()) {
				keys++;
				String[] needed = m.group(1).equals("Button")
						? new String[] { m.group(2) + ".label", m.group(2) + ".mnemonic" }
						: new String[] { m.group(2) };
				for (String key : needed) {
					if (!bundle.containsKey(key)) {
						missing.add(key + " (" + f.getName() + ")");
					}
				}
			}
		}
		// A lower bound on matches, so a pattern that matches nothing cannot let an empty missing
		// set pass.
		assertTrue("keys found: " + keys, keys > 300);
		// Comparing against "[]" puts each missing key, with its file name, into the failure
		// message.
		assertEquals("keys missing from the bundle", "[]", missing.toString());
		assertEquals(new java.awt.Dimension(820, 600), ResManager.getSize("WTEZ.setup.dlg.default.size"));
		assertEquals(java.awt.Font.BOLD, ResManager.getFont("I18nWizardDlg.font.captionText").getStyle());
	}

	@Test
	public void theHelpSetOpensEveryHelpIdOfTheSteps() throws Exception {
		TreeSet<String> ids = new TreeSet<String>();
		Pattern quoted = Pattern.compile("\"([A-Za-z_]+)\"");
		for (File f : new File(SOURCES, "com/obroren/pm/ezsetup").listFiles()) {
			String src = read(f);
			int at = src.indexOf("getHelpId()");
			// A step class with no getHelpId() uses its simple class name as its help id.
			if (src.contains("extends AbstractWizardStep") && at < 0) {
				ids.add(f.getName().replace(".java", "")); // the default help id
			}
			if (at >= 0 && !f.getName().equals("EZStartOnlineHelp.java")) {
				// Takes the quoted identifiers from getHelpId() up to the first newline followed
				// by four spaces and a closing brace. EZStartOnlineHelp is skipped here because
				// its ids come from its _HELP constants below.
				Matcher m = quoted.matcher(src.substring(at, src.indexOf("\n    }", at)));
				while (m.find()) {
					ids.add(m.group(1));
				}
			}
		}
		Matcher m = Pattern.compile("_HELP = \"([A-Za-z_]+)\"").matcher(
				read(new File(SOURCES, "com/obroren/pm/ezsetup/EZStartOnlineHelp.java")));
		while (m.find()) {
			ids.add(m.group(1));
		}
		// Guards against the patterns collecting too few ids.
		assertTrue(ids.toString(), ids.size() > 15);

		ClassLoader cl = getClass().getClassLoader();
		HelpSet hs = new HelpSet(cl, HelpSet.findHelpSet(cl, "EZStart.hs", ResManager.getLocale()));
		assertNotNull(hs.getPresentation("main"));
		hs.createHelpBroker();
		for (String id : ids) {
			// Each id must map to a URL in the combined map, and that URL must open.
			URL page = hs.getCombinedMap().getURLFromID(ID.create(id, hs));
			assertNotNull("no page for help id " + id, page);
			InputStream in = page.openStream();
			in.close();
		}
	}
}
