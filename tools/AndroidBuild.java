// Build step run by Maven (exec-maven-plugin, generate-sources) as `java tools/AndroidBuild.java <framework-res.apk> <left-out files>`:
// mirrors src/main/java into target/src minus the files still left out of the build, unpacks the AARs that
// maven-dependency-plugin copied into target/aars (classes into target/classes), makes their resources
// readable for Debian's aapt 1, links the app's resources with them and writes R for the app (and for its
// printer library, com.hp.impulselib, which reads its own R) and for each AAR package.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidBuild {
    static final Path TARGET = Paths.get("target");
    // Framework attributes newer than the API-29 framework-res.apk that aapt links against, with their ids on the
    // SDK that Robolectric runs (android.R.attr): dropped from the AARs' styleables for aapt, put back in their R.
    static final Map<String, String> NEWER_FRAMEWORK_ATTRS = Map.of("android:lStar", "0x01010647");

    /**
     * Steps run in a fixed order: the mirror is independent, but link reads each AAR's res-fixed
     * directory, manifest package and R.txt that unpack prepares, and writeTestConfig points at
     * the resources.ap_ that link writes. The test AARs only get their classes unpacked; their
     * list is dropped, so their resources are never linked.
     */
    public static void main(String[] args) throws Exception {
        String frameworkRes = args[0];
        // args[1] is one whitespace-separated string of repository-relative paths, e.g.
        // "src/main/java/a/B.java src/main/java/c/D.java". A blank or absent argument yields a set
        // holding at most the empty string, which matches no file.
        Set<String> leftOut = new HashSet<>(Arrays.asList(args.length > 1 ? args[1].trim().split("\\s+") : new String[0]));
        mirrorSources(Paths.get("src/main/java"), TARGET.resolve("src"), leftOut);
        List<Aar> aars = unpack(TARGET.resolve("aars"), TARGET.resolve("classes"));
        unpack(TARGET.resolve("test-aars"), TARGET.resolve("test-aar-classes"));
        link(frameworkRes, aars);
        writeTestConfig();
    }

    static void mirrorSources(Path src, Path mirror, Set<String> leftOut) throws IOException {
        // The old mirror is removed first so that files no longer present or newly left out
        // disappear, and so createSymbolicLink below, which fails on an existing path, always
        // finds the place free.
        deleteTree(mirror);
        try (Stream<Path> files = Files.walk(src)) {
            // The cast turns the stream into an Iterable so the loop body can throw IOException,
            // which a forEach lambda could not.
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                String rel = src.relativize(f).toString();
                if (leftOut.contains("src/main/java/" + rel)) continue;
                Path link = mirror.resolve(rel);
                Files.createDirectories(link.getParent());
                // Each mirrored file is a symlink to the absolute source path, so edits in
                // src/main/java show through without rerunning this step; only added, removed or
                // left-out files need a rerun.
                Files.createSymbolicLink(link, f.toAbsolutePath());
            }
        }
    }

    /**
     * dir is the unpacked AAR under target/aar, and pkg is the manifest's package attribute, or
     * null when none is found; link skips AARs with a null pkg when writing R classes.
     */
    static class Aar {
        Path dir;
        String pkg;
    }

    static List<Aar> unpack(Path aarDir, Path classesOut) throws IOException {
        List<Aar> result = new ArrayList<>();
        // A missing directory gives an empty list, so a build without test AARs still works.
        if (!Files.isDirectory(aarDir)) return result;
        List<Path> files;
        try (Stream<Path> s = Files.list(aarDir)) {
            // Sorting fixes the order in which jars overwrite shared entries in classesOut and the
            // order of the -S options passed to aapt.
            files = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        Files.createDirectories(classesOut);
        for (Path aarFile : files) {
            // The name drops the ".aar" extension, e.g. "core-1.0.aar" unpacks to
            // target/aar/core-1.0 with the stamp ".unpacked-core-1.0".
            String name = aarFile.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = TARGET.resolve("aar").resolve(name);
            Path stamp = classesOut.resolve(".unpacked-" + name);
            // The stamp sits in the classes directory, so clearing that directory makes every AAR
            // unpack again; while it exists, the unpacked directory is reused as is.
            if (!Files.exists(stamp)) {
                deleteTree(dir);
                unzip(aarFile, dir, e -> true);
                List<Path> jars = new ArrayList<>();
                if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
                if (Files.isDirectory(dir.resolve("libs"))) {
                    try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                        s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
                    }
                }
                for (Path jar : jars) {
                    // All jars unzip into one shared directory. Module descriptors and signature
                    // files are kept out of it, and later jars overwrite same-named entries.
                    unzip(jar, classesOut, e -> !e.endsWith("module-info.class") && !e.matches("META-INF/.*\\.(SF|RSA|DSA)"));
                }
                fixResources(dir.resolve("res"), dir.resolve("res-fixed"));
                // The stamp is created last, so a failure anywhere above leaves no stamp and the
                // next run redoes this AAR from scratch.
                Files.createFile(stamp);
            }
            Aar aar = new Aar();
            aar.dir = dir;
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
            aar.pkg = m.find() ? m.group(1) : null;
            result.add(aar);
        }
        return result;
    }

    interface EntryFilter { boolean accept(String name); }

    static void unzip(Path zip, Path out, EntryFilter filter) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || !filter.accept(e.getName())) continue;
                Path p = out.resolve(e.getName()).normalize();
                // Entries whose normalized path leaves the output directory, such as "../x", are
                // skipped rather than written.
                if (!p.startsWith(out)) continue;
                Files.createDirectories(p.getParent());
                // Files.copy reads the zip stream only to the end of the current entry, so the
                // loop can go on with the next entry.
                Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    // Rewrites what aapt 1 (Android 10) can't read in newer AAR resources.
    static void fixResources(Path res, Path fixed) throws IOException {
        // With no res directory, no res-fixed is made, and link then passes no -S option for this
        // AAR.
        if (!Files.isDirectory(res)) return;
        // Macros are gathered from every XML file in a first pass, so a use in one file can be
        // filled from a definition in another.
        Map<String, String> macros = new HashMap<>();
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        Pattern macro = Pattern.compile("(?s)<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>");
        for (Path f : files) {
            if (!f.toString().endsWith(".xml")) continue;
            Matcher m = macro.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Path f : files) {
            Path out = fixed.resolve(res.relativize(f).toString());
            Files.createDirectories(out.getParent());
            String dirName = f.getParent().getFileName().toString();
            if (!f.toString().endsWith(".xml")) {
                Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
                continue;
            }
            String xml = Files.readString(f);
            // Each "@macro/name" is replaced by the trimmed body of its definition, e.g.
            // "@macro/m_x" becomes "@color/foo" when the definition's body is "@color/foo".
            for (Map.Entry<String, String> e : macros.entrySet()) xml = xml.replace("@macro/" + e.getKey(), e.getValue());
            if (dirName.startsWith("values")) {
                // In values files the definitions themselves are dropped after inlining, together
                // with overlayable and staging-public-group blocks.
                xml = macro.matcher(xml).replaceAll("");
                xml = xml.replaceAll("(?s)<overlayable\\b.*?</overlayable>", "");
                xml = xml.replaceAll("(?s)<staging-public-group(-final)?\\b.*?</staging-public-group(-final)?>", "");
                // Only "<id" followed by whitespace is rewritten, so other tags that start with
                // "id" are left alone; <id name="a"/> becomes <item type="id" name="a"/>.
                xml = xml.replaceAll("<id(\\s)", "<item type=\"id\"$1").replace("</id>", "</item>");
                // A percentage dimen becomes a fraction item: <dimen name="w">50%</dimen> turns
                // into <item name="w" type="fraction">50%</item>.
                xml = xml.replaceAll("<dimen(\\s+name=\"[^\"]+\")\\s*>\\s*(-?[0-9.]+%)\\s*</dimen>", "<item$1 type=\"fraction\">$2</item>");
                xml = fixStyleables(xml);
            } else {
                // Outside values directories, a quoted "@id/x" reference becomes "@+id/x", so aapt
                // creates the id where it is used.
                xml = xml.replace("\"@id/", "\"@+id/");
            }
            Files.writeString(out, xml);
        }
    }

    /**
     * Inside each declare-styleable, a repeated attr name is removed and so is any name in
     * NEWER_FRAMEWORK_ATTRS. An android: attr is cut down to a bare <attr name="android:x"/>,
     * dropping its format and child elements; other attrs stay as written.
     */
    static String fixStyleables(String xml) {
        Matcher s = Pattern.compile("(?s)(<declare-styleable\\b[^>]*>)(.*?)(</declare-styleable>)").matcher(xml);
        StringBuilder sb = new StringBuilder();
        Pattern attr = Pattern.compile("(?s)<attr\\b[^>]*?(/>|>.*?</attr>)");
        Pattern attrName = Pattern.compile("name=\"([^\"]+)\"");
        while (s.find()) {
            Set<String> seen = new HashSet<>();
            Matcher a = attr.matcher(s.group(2));
            StringBuilder body = new StringBuilder();
            while (a.find()) {
                Matcher n = attrName.matcher(a.group());
                String name = n.find() ? n.group(1) : "";
                // seen.add runs first, so even an attr that gets removed counts as seen. An attr
                // without a name is given the name "", so the second such attr in a styleable is
                // dropped.
                String repl = !seen.add(name) || NEWER_FRAMEWORK_ATTRS.containsKey(name) ? ""
                        : name.startsWith("android:") ? "<attr name=\"" + name + "\"/>" : a.group();
                // quoteReplacement keeps any "$" or "\" in the XML from being read as group
                // references.
                a.appendReplacement(body, Matcher.quoteReplacement(repl));
            }
            a.appendTail(body);
            s.appendReplacement(sb, Matcher.quoteReplacement(s.group(1) + body + s.group(3)));
        }
        s.appendTail(sb);
        return sb.toString();
    }

    static void link(String frameworkRes, List<Aar> aars) throws Exception {
        Path gen = TARGET.resolve("generated-sources/r");
        Path symbols = TARGET.resolve("r-txt");
        deleteTree(gen);
        Files.createDirectories(gen);
        Files.createDirectories(symbols);
        // -m writes R under package directories in -J, and --extra-packages makes aapt also write
        // an R for com.hp.impulselib. -F writes the resource APK that the test config names, and
        // --output-text-symbols writes R.txt, which is read below.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "--extra-packages", "com.hp.impulselib", "-J", gen.toString(), "-M", "src/main/AndroidManifest.xml", "-I", frameworkRes,
                "-F", TARGET.resolve("resources.ap_").toString(), "--output-text-symbols", symbols.toString()));
        if (Files.isDirectory(Paths.get("src/main/res"))) cmd.addAll(List.of("-S", "src/main/res"));
        if (Files.isDirectory(Paths.get("src/main/assets"))) cmd.addAll(List.of("-A", "src/main/assets"));
        for (Aar aar : aars) {
            if (Files.isDirectory(aar.dir.resolve("res-fixed"))) cmd.addAll(List.of("-S", aar.dir.resolve("res-fixed").toString()));
        }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // inheritIO shows aapt's output; a nonzero exit stops the build before any AAR R is
        // written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // An R per AAR package, holding only that AAR's symbols with the values the app's link gave them.
        Map<String, String> values = new HashMap<>();
        // R.txt lines look like "int drawable icon 0x7f020001" or "int[] styleable Foo {
        // 0x0101..., 0x7f01... }". The limit of 4 keeps the whole brace list in parts[3], and the
        // map key is "type name".
        for (String line : Files.readAllLines(symbols.resolve("R.txt"))) {
            String[] parts = line.split(" ", 4);
            values.put(parts[1] + " " + parts[2], parts[3]);
        }
        Map<String, TreeMap<String, TreeSet<String>>> byPackage = new TreeMap<>();
        for (Aar aar : aars) {
            Path rtxt = aar.dir.resolve("R.txt");
            // AARs without a package or an R.txt get no R. AARs that share a package merge into
            // one R through computeIfAbsent.
            if (aar.pkg == null || !Files.exists(rtxt)) continue;
            TreeMap<String, TreeSet<String>> types = byPackage.computeIfAbsent(aar.pkg, k -> new TreeMap<>());
            for (String line : Files.readAllLines(rtxt)) {
                String[] parts = line.split(" ", 4);
                if (parts.length < 4) continue;
                for (Map.Entry<String, String> attr : NEWER_FRAMEWORK_ATTRS.entrySet()) {
                    String suffix = "_" + attr.getKey().replace(':', '_');
                    // A styleable field such as "Foo_android_lStar" is absent from the app's link,
                    // because fixStyleables removed that attr. It is added to values here, before
                    // the check below, so the field survives.
                    if (parts[1].equals("styleable") && parts[2].endsWith(suffix)) {
                        addFrameworkAttr(values, parts[2].substring(0, parts[2].length() - suffix.length()), parts[2], attr.getValue());
                    }
                }
                // Only symbols the app's link produced are kept, so every field written below has
                // a value.
                if (!values.containsKey(parts[1] + " " + parts[2])) continue;
                types.computeIfAbsent(parts[1], k -> new TreeSet<>()).add(parts[0] + " " + parts[2]);
            }
        }
        // com.hp.impulse.panorama is the package the test config names, and aapt already wrote its
        // R under gen; dropping it here keeps that file from being overwritten.
        byPackage.remove("com.hp.impulse.panorama");
        for (Map.Entry<String, TreeMap<String, TreeSet<String>>> e : byPackage.entrySet()) {
            StringBuilder sb = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, TreeSet<String>> type : e.getValue().entrySet()) {
                sb.append("  public static final class ").append(type.getKey()).append(" {\n");
                for (String sym : type.getValue()) {
                    String[] kn = sym.split(" ");
                    String v = values.get(type.getKey() + " " + kn[1]);
                    sb.append("    public static final ").append(kn[0]).append(' ').append(kn[1]).append(" = ")
                            .append(kn[0].equals("int[]") ? "new int[]" + v : v).append(";\n");
                }
                sb.append("  }\n");
            }
            sb.append("}\n");
            Path out = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, sb);
        }
    }

    // Puts a framework attribute back into a styleable's array (kept sorted by id, as obtainStyledAttributes needs)
    // and renumbers the styleable's index fields.
    static void addFrameworkAttr(Map<String, String> values, String styleable, String field, String id) {
        String array = values.get("styleable " + styleable);
        // Nothing changes when the styleable is unknown or the field already has a value, so
        // repeated calls for one field are harmless.
        if (array == null || values.containsKey("styleable " + field)) return;
        List<String> ids = new ArrayList<>();
        for (String v : array.replaceAll("[{}\\s]", "").split(",")) if (!v.isEmpty()) ids.add(v);
        Map<String, String> fieldIds = new HashMap<>();
        for (Map.Entry<String, String> e : values.entrySet()) {
            // Every index field of the styleable is mapped to the id it points at; values starting
            // with "{" are arrays, not indices, and are left out.
            if (e.getKey().startsWith("styleable " + styleable + "_") && !e.getValue().startsWith("{")) {
                fieldIds.put(e.getKey(), ids.get(Integer.parseInt(e.getValue().trim())));
            }
        }
        fieldIds.put("styleable " + field, id);
        ids.add(id);
        ids.sort(Comparator.comparingLong(v -> Long.decode(v)));
        values.put("styleable " + styleable, "{ " + String.join(", ", ids) + " }");
        // Example: {0x01010000, 0x7f010001} with Foo_a=0 and Foo_b=1, plus 0x01010647, sorts by
        // Long.decode to {0x01010000, 0x01010647, 0x7f010001}. The fields become Foo_a=0,
        // Foo_android_lStar=1 and Foo_b=2.
        for (Map.Entry<String, String> e : fieldIds.entrySet()) values.put(e.getKey(), String.valueOf(ids.indexOf(e.getValue())));
    }

    static void writeTestConfig() throws IOException {
        Path cfg = TARGET.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        // Absolute paths make the properties independent of the test's working directory;
        // Robolectric reads this file from the test classpath.
        Files.writeString(cfg, "android_merged_manifest=" + Paths.get("src/main/AndroidManifest.xml").toAbsolutePath() + "\n"
                + "android_resource_apk=" + TARGET.resolve("resources.ap_").toAbsolutePath() + "\n"
                + "android_custom_package=com.hp.impulse.panorama\n");
    }

    static void deleteTree(Path p) throws IOException {
        // The NOFOLLOW_LINKS check also deletes a dangling symlink root. Files.walk does not
        // follow links, and the reverse order deletes children before their parents, so mirrored
        // symlinks are removed while their targets stay.
        if (!Files.exists(p, LinkOption.NOFOLLOW_LINKS)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path f : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(f);
        }
    }
}
