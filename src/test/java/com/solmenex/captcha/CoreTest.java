/*
 * Drives the captcha plug-in through the stub server and checks what it printed. Each test enables
 * a new plug-in, with its folder in a temporary directory and standard output caught in a buffer.
 * It then joins, chats, moves or quits players and advances ticks. Most checks compare the end of
 * that output, so the order of printed lines matters. The expected answer is read by reflection
 * from the plug-in's private captcha map, looked up by player name.
 */
package com.solmenex.captcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CoreTest {
	@Rule
	public TemporaryFolder plugins = new TemporaryFolder();
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Core core;

	@Before
	public void enable() throws Exception {
		// UTF-8 here matches the decoding in printed, so the § colour codes compare intact.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		core = (Core) Bukkit.enable(plugins.getRoot());
	}

	private void printed(String end) throws Exception {
		// Only the tail is compared, so earlier lines are ignored, but any line printed after the
		// expected text fails the check.
		assertTrue(out.toString("UTF-8").endsWith(end));
	}

	private Integer answer(String name) throws Exception {
		Field captcha = Core.class.getDeclaredField("captcha");
		captcha.setAccessible(true);
		return ((Map<?, Integer>) captcha.get(core)).get(name);
	}

	@Test
	public void joinHidesFreezesAndDraws() throws Exception {
		Bukkit.join("Alice", "127.0.0.1");
		Player bob = Bukkit.join("Bob", "127.0.0.2");
		// No join lines appear between these, so both join messages are expected to be blank; say
		// prints only non-empty messages.
		printed("enabled\nAlice no longer sees Bob\nBob no longer sees Alice\n");
		// Expects Bob turned from the stub spawn's yaw 90 and pitch 20 to a yaw plus |pitch| of 0.
		assertEquals(0, bob.getLocation().yaw + Math.abs(bob.getLocation().pitch), 0);
		Bukkit.tick(20);
		assertTrue(out.toString("UTF-8").contains("[to Bob] §8[§bCaptcha§8] §7Type the number you see in chat."));
		Player drawn = new Player("Drawn", null);
		new BlockDigit(answer("Bob"), new Location(6, 63, 10, 0, 0), drawn).build();
		assertEquals(drawn.blocks, bob.blocks);
	}

	@Test
	public void rightAnswerPasses() throws Exception {
		Player bob = Bukkit.join("Bob", "127.0.0.2");
		Bukkit.tick(20);
		Bukkit.chat(bob, answer("Bob").toString());
		// Nine ticks on, the reply is still the last line, so the kick is expected on the tenth
		// tick.
		Bukkit.tick(9);
		printed("§aRight!\n");
		Bukkit.tick(1);
		printed("Bob was kicked: Captcha Pass\n");
		Bukkit.join("Bob", "127.0.0.2");
		// One tick short of 3 × 1200, the tick at which timeOutBans expects the ban.
		Bukkit.tick(3 * 1200 - 1);
		assertFalse(out.toString("UTF-8").contains("Banned"));
	}

	@Test
	public void thirdWrongAnswerBans() throws Exception {
		Player bob = Bukkit.join("Bob", "127.0.0.2");
		Bukkit.chat(bob, "0");
		Bukkit.quit(bob);
		Bukkit.chat(bob = Bukkit.join("Bob", "127.0.0.2"), "0");
		// After the rejoin, the expected lines count down from 2 tries left to 1, and then the
		// ban.
		printed("[to Bob] §8[§bCaptcha§8] §cWrong.\n[to Bob] §8[§bCaptcha§8] §72 of 3 tries left.\n");
		Bukkit.chat(bob, "0");
		printed("§71 of 3 tries left.\n");
		Bukkit.chat(bob, "0");
		Bukkit.tick(1);
		printed("IP 127.0.0.2\nBob was kicked: §c3 wrong answers.\n§7Your IP is banned.\nCaptcha Fail\n");
		assertEquals(null, Bukkit.join("Bob", "127.0.0.2"));
	}

	@Test
	public void timeOutBans() throws Exception {
		Bukkit.join("Bob", "127.0.0.2");
		Bukkit.tick(3 * 1200 - 1);
		assertFalse(out.toString("UTF-8").contains("Banned"));
		Bukkit.tick(1);
		printed("IP 127.0.0.2\nBob was kicked: §cToo slow.\n§7Your IP is banned.\nCaptcha Too Long Time\n");
	}

	@Test
	public void moveIsUndone() throws Exception {
		Bukkit.move(Bukkit.join("Bob", "127.0.0.2"), 5, 70, 5);
		printed("Bob is at 0.5 64.0 0.5\n");
	}

	@Test
	public void quitIsSilent() throws Exception {
		Bukkit.quit(Bukkit.join("Bob", "127.0.0.2"));
		printed("enabled\n");
	}

	@Test
	public void blockDigitDrawsRightwardWithTheSecondLayerBehind(){
		Player bob = new Player("Bob", null);
		new BlockDigit(10, new Location(0, 0, 0, 0, 0), bob).build();
		// The digits are read column by column, five cells each from y 0 upward: four columns for
		// 1, one blank column and four columns for 0. That gives 24 set cells, each drawn on two
		// layers, for 48 blocks.
		String drawn = "10010100101111110000" + "00000" + "11111100011000111111";
		for(int i = 0; i < 50; i++){
			boolean on = i < 45 && drawn.charAt(i) == '1';
			// Column i / 5 lands at x = −i / 5, which the stub's show draws further right. Values
			// of i from 45 to 49 check that column 9 stays empty.
			assertEquals(on ? "35-0" : null, bob.blocks.get(Arrays.asList(-i / 5, i % 5, 0)));
			assertEquals(on ? "35-15" : null, bob.blocks.get(Arrays.asList(-i / 5, i % 5, 1)));
		}
		assertEquals(48, bob.blocks.size());
	}
}
