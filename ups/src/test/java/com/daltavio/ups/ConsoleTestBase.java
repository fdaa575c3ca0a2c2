package com.daltavio.ups;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import com.daltavio.rwgui.RWGui;

import net.risingworld.api.Console;
import net.risingworld.api.objects.Player;

/**
 * Starts the plugin in the console stand-in, on a copy of the shipped plugin folder, and runs
 * console commands, returning what they print.
 */
abstract class ConsoleTestBase
{
	/** The plugin folder as it ships. */
	static final Path SHIPPED = Paths.get("src/main/plugin");

	@TempDir
	Path folder;
	Console console;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private PrintStream stdout;

	/**
	 * Starts the plugin on a copy of the shipped folder, keeping files the test wrote; each "key=value"
	 * overrides a setting.
	 */
	void start(String... settings) throws Exception
	{
		try (Stream<Path> files = Files.walk(SHIPPED))
		{
			for (Path file : files.filter(Files::isRegularFile).collect(Collectors.toList()))
			{
				Path copy = folder.resolve(SHIPPED.relativize(file));
				Files.createDirectories(copy.getParent());
				if (Files.notExists(copy))
					Files.copy(file, copy);
			}
		}
		Files.write(folder.resolve("settings.properties"), List.of(settings), StandardOpenOption.APPEND);
		// The bank is looked up once per class load; each test's server has a new one.
		Ups.bankPlugin = null;
		java.lang.reflect.Field looked = Ups.class.getDeclaredField("bankLookedFor");
		looked.setAccessible(true);
		looked.set(null, false);
		stdout = System.out;
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		console = new Console(folder.toString(), Ups.class.getName(), "test");
	}

	/** Runs console commands and returns what they printed. */
	String run(String... lines)
	{
		out.reset();
		for (String line : lines)
			console.exec(line);
		return out.toString(StandardCharsets.UTF_8);
	}

	Player player(String name)
	{
		return console.getServer().getPlayer(name);
	}

	/** The GUIs on the player's screen, top one last. */
	List<RWGui> screen(String name)
	{
		return RWGui.getScreen(player(name));
	}

	void writeFile(String name, String text) throws IOException
	{
		Files.createDirectories(folder.resolve(name).getParent());
		Files.writeString(folder.resolve(name), text);
	}

	@AfterEach
	void stop()
	{
		if (console != null)
			console.quit();
		if (stdout != null)
			System.setOut(stdout);
	}
}
