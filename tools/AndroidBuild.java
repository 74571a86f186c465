/*
 * The Android steps of the Maven build (Maven has no Android support), run with the JDK's single-file launch
 * by exec-maven-plugin in generate-sources:
 *   java tools/AndroidBuild.java <project dir> <build dir>
 * 1. unpacks each AAR that <build dir>/aars.txt lists: its classes.jar and libs/*.jar into <build dir>/classes,
 *    its res/ into <build dir>/aar-res (aapt2's <id name="x"/> rewritten into aapt's <item type="id"/>);
 * 2. runs Debian's aapt once over the app's res and the libraries' res: the app's R, the resource package
 *    (app.ap_) and R.txt;
 * 3. writes one R.java per library package from the library's R.txt with the app's final ids;
 * 4. writes com/android/tools/test_config.properties, which Robolectric reads.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Prepares Android resources and library classes so the Maven build can compile and test an
 * Android app without Android tooling. `main` runs the steps in a fixed order. The AAR extraction
 * fills `resDirs` and `rTxtPackages`, which the `aapt` call and the per-library R generation then
 * consume. The app's `R.txt` written by `aapt` supplies final ids that overwrite the library
 * values. Helper methods handle manifest parsing, XML rewriting, jar extraction and tree deletion.
 */
public class AndroidBuild {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final String APP_PACKAGE = "ch.obtania.pegsol.android";

    public static void main(String[] args) throws Exception {
        Path project = Paths.get(args[0]).toAbsolutePath();
        Path build = Paths.get(args[1]).toAbsolutePath();
        Path gen = build.resolve("generated-sources");
        Path classes = build.resolve("classes");
        Path aarRes = build.resolve("aar-res");
        String aarList = Files.readString(build.resolve("aars.txt")).trim();
        Path stamp = build.resolve("aars.stamp");
        // When the stamp holds exactly the current AAR list, extraction is skipped but each
        // manifest is still read, so `resDirs` and `rTxtPackages` are rebuilt from the files
        // already on disk.
        boolean unpacked = Files.exists(stamp) && Files.readString(stamp).equals(aarList);
        List<Path> resDirs = new ArrayList<>();
        Map<Path, String> rTxtPackages = new LinkedHashMap<>();
        if (!unpacked) deleteTree(aarRes);
        int index = 0;
        // Each non-blank AAR gets a directory named by its position in the list, for example
        // aar-res/0, aar-res/1. Blank entries do not consume an index.
        for (String aar : aarList.split(File.pathSeparator)) {
            if (aar.isBlank()) continue;
            Path dir = aarRes.resolve(String.valueOf(index++));
            String pkg = null;
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry entry : Collections.list(zip.entries())) {
                    String name = entry.getName();
                    if (entry.isDirectory()) continue;
                    if (name.equals("AndroidManifest.xml")) {
                        // The manifest check comes before the `unpacked` check so the library
                        // package is known even when nothing is extracted.
                        pkg = manifestPackage(new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8));
                    } else if (unpacked) {
                        continue;
                    } else if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                        unpackJar(zip.getInputStream(entry), classes);
                    } else if (name.startsWith("res/")) {
                        byte[] data = zip.getInputStream(entry).readAllBytes();
                        // Only `res/values*` files can hold `<id name="x"/>` declarations, so
                        // other resources are copied byte for byte.
                        if (name.startsWith("res/values")) data = rewriteIds(data);
                        Path out = dir.resolve(name);
                        Files.createDirectories(out.getParent());
                        Files.write(out, data);
                    } else if (name.equals("R.txt")) {
                        Path out = dir.resolve(name);
                        Files.createDirectories(out.getParent());
                        Files.write(out, zip.getInputStream(entry).readAllBytes());
                    }
                }
            }
            if (Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res"));
            if (pkg != null && Files.exists(dir.resolve("R.txt"))) rTxtPackages.put(dir.resolve("R.txt"), pkg);
        }
        // Written only after every AAR is processed, so a failure mid-way leaves the old stamp and
        // forces a full re-extraction next run.
        Files.writeString(stamp, aarList);

        Path rDir = gen.resolve("r");
        // Clearing the output keeps R.java files of libraries removed from the list from
        // lingering.
        deleteTree(rDir);
        Files.createDirectories(rDir);
        Path symbols = build.resolve("aapt");
        Files.createDirectories(symbols);
        Path apk = build.resolve("app.ap_");
        Path manifest = project.resolve("src/main/AndroidManifest.xml");
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay", "-m",
                "-J", rDir.toString(), "--output-text-symbols", symbols.toString(),
                "-M", manifest.toString(), "-I", FRAMEWORK, "-F", apk.toString(),
                "-S", project.resolve("src/main/res").toString()));
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        // `inheritIO` sends aapt's diagnostics to the build log, and a non-zero exit aborts before
        // any R.java is generated.
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Map<String, String> appIds = new HashMap<>();
        // Lines look like "int string app_name 0x7f050000", keyed as "string app_name". With a
        // split limit of 4, a styleable line such as "int[] styleable Foo { 0x1, 0x2 }" keeps its
        // whole brace list as the value.
        for (String line : Files.readAllLines(symbols.resolve("R.txt"))) {
            String[] parts = line.split(" ", 4);
            if (parts.length == 4) appIds.put(parts[1] + " " + parts[2], parts[3]);
        }
        Map<String, Map<String, String>> packageLines = new TreeMap<>();
        for (Map.Entry<Path, String> e : rTxtPackages.entrySet()) {
            // The app's own R.java was already written by aapt through `-J`.
            if (e.getValue().equals(APP_PACKAGE)) continue;
            // AARs sharing a package merge into one map keyed by "type name", so a duplicate
            // symbol keeps the line from the AAR processed last.
            Map<String, String> lines = packageLines.computeIfAbsent(e.getValue(), k -> new TreeMap<>());
            for (String line : Files.readAllLines(e.getKey())) {
                String[] parts = line.split(" ", 4);
                if (parts.length < 4) continue;
                // A symbol absent from the app's R.txt keeps the library's own value.
                String value = appIds.getOrDefault(parts[1] + " " + parts[2], parts[3]);
                lines.put(parts[1] + " " + parts[2], parts[0] + " " + parts[1] + " " + parts[2] + " " + value);
            }
        }
        for (Map.Entry<String, Map<String, String>> e : packageLines.entrySet()) {
            writeR(rDir, e.getKey(), e.getValue().values());
        }

        Path config = classes.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    /**
     * Returns the first `package="..."` attribute found anywhere in the text, or null if none is
     * found, in which case that AAR's R.txt is ignored.
     */
    static String manifestPackage(String xml) {
        Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    /**
     * Only the self-closing form with `name` as the sole attribute matches: `<id name="foo"/>`
     * becomes `<item type="id" name="foo"/>`.
     */
    static byte[] rewriteIds(byte[] data) {
        String text = new String(data, StandardCharsets.UTF_8);
        String rewritten = text.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        return rewritten.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Skips `module-info.class` and multi-release `META-INF/versions/` entries. `REPLACE_EXISTING`
     * lets a later jar overwrite a same-named class from an earlier one.
     */
    static void unpackJar(InputStream in, Path classes) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry entry; (entry = jar.getNextEntry()) != null; ) {
            String name = entry.getName();
            if (entry.isDirectory() || name.endsWith("module-info.class") || name.startsWith("META-INF/versions/")) {
                continue;
            }
            Path out = classes.resolve(name);
            Files.createDirectories(out.getParent());
            // `Files.copy` reads the `ZipInputStream` only to the end of the current entry, so the
            // loop continues with the next entry.
            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Groups lines by resource type into nested classes, sorted by the `TreeMap`. For example,
     * "int string app_name 0x7f050000" yields `string.app_name = 0x7f050000`. An int[] value such
     * as "{ 0x1, 0x2 }" is already a valid Java array initializer.
     */
    static void writeR(Path rDir, String pkg, Collection<String> lines) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : lines) {
            String[] parts = line.split(" ", 4);
            String decl = parts[0].equals("int[]")
                    ? "public static final int[] " + parts[2] + " = " + parts[3] + ";"
                    : "public static final int " + parts[2] + " = " + parts[3] + ";";
            types.computeIfAbsent(parts[1], k -> new StringBuilder()).append("    ").append(decl).append('\n');
        }
        StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> e : types.entrySet()) {
            src.append("  public static final class ").append(e.getKey()).append(" {\n")
                    .append(e.getValue()).append("  }\n");
        }
        src.append("}\n");
        Path out = rDir.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, src.toString());
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> walk = Files.walk(dir)) {
            // Reverse lexical order puts children before their parent directories, so each
            // directory is empty when deleted.
            for (Path p : walk.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
