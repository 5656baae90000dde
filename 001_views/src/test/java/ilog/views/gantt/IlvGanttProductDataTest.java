/*
 * Starts the version program in a child JVM that uses the current class path and passes -nopopup.
 * It then checks the exit code and the exact lines it prints.
 */
package ilog.views.gantt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * Runs the version program as a separate process, as a user starts it.
 */
class IlvGanttProductDataTest {

	@Test
	void printsVersionLinesAndExits() throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
				"ilog.views.gantt.IlvGanttProductData", "-nopopup").redirectErrorStream(true).start();
		// Reading to the end of the stream before waitFor keeps the child from stalling on a full
		// pipe. Since stderr is merged into stdout, both streams are drained here.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, p.waitFor());
		// strip and the removal of carriage returns make the comparison hold on every platform
		// line separator and ignore a trailing newline.
		assertEquals("Version: 8.10.0\nPatch Level: 0\nBuild Number: 1\nRelease Date: 20161008\nInstaller Type: full",
				out.strip().replace("\r", ""));
	}
}
