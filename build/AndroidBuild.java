/*
 * Prepares an Android app for a plain JVM build by turning its AAR dependencies and resources into
 * classes, a linked resource package and generated R sources. main runs everything in a fixed
 * order: it cleans the outputs, unpacks the main AARs in pom order while gathering their res
 * folders and manifest packages, then unpacks the test-only AARs. It then rewrites the gathered
 * res and runs aapt over the app res, the library res and a stub, and finally derives R classes
 * and the test config. rewriteResources must come before aapt because it edits the files aapt
 * reads. writeRClasses needs the R.java that aapt writes through -J.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The Android part of the Maven build, run by exec-maven-plugin in generate-sources with the project's base folder.
 * Unpacks the AARs that maven-dependency-plugin copied to target/aar (classes into target/classes, test-only ones
 * into target/test-classes), rewrites their res into what Debian's aapt v1 reads, links src/main/res with them into
 * target/resources.ap_, writes R for the app and for each library package, and tells Robolectric where all is.
 */
public class AndroidBuild {
    /**
     * Must equal the manifest's package, because writeRClasses reads the R.java that aapt writes
     * under this package's folder.
     */
    static final String APP_PACKAGE = "br.com.ralbenia.cliente";
    /**
     * Passed to aapt with -I so that references to android: resources resolve against it.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /** Packages whose R the sources hold already. */
    static final Set<String> OWN_R = Set.of(APP_PACKAGE, "androidx.viewpager");
    /** The apklib sources (old library format, sources not classes) that the app needs; the rest of
     *  com.viewpagerindicator hangs on IcsLinearLayout, which no longer compiles against LinearLayout. */
    static final Set<String> APKLIB_SOURCES = Set.of("src/com/viewpagerindicator/CirclePageIndicator.java",
            "src/com/viewpagerindicator/PageIndicator.java");
    /** The support names in those sources and their androidx ones, the more specific first. */
    static final String[][] SOURCE_SUPPORT_NAMES = {
            {"android.support.v4.view.ViewPager", "androidx.viewpager.widget.ViewPager"},
            {"android.support.v4.view.", "androidx.core.view."},
    };
    /**
     * Matches an API-level qualifier at the end of a folder name, so "values-v31" gives 31 and
     * "drawable-v21" gives 21; a folder without a trailing -vN does not match.
     */
    static final Pattern VERSION_QUALIFIER = Pattern.compile("-v(\\d+)$");

    /**
     * Set once at the start of main; ordered reads the pom from base and unpackAar writes under
     * target, so neither may run before main sets them.
     */
    static Path base, target;

    public static void main(String[] args) throws Exception {
        // args[0] is the project base folder, made absolute so the paths in the aapt command and
        // the test config do not depend on the working folder.
        base = Path.of(args[0]).toAbsolutePath();
        target = base.resolve("target");
        Path work = target.resolve("aar-res");
        // The work folder is rebuilt on each run, so res from an AAR no longer in the pom cannot
        // linger into the link.
        deleteTree(work);
        Files.createDirectories(work);
        Path classes = Files.createDirectories(target.resolve("classes"));
        Path testClasses = Files.createDirectories(target.resolve("test-classes"));
        // Cleared so that only the apklib sources unpacked on this run are compiled.
        deleteTree(target.resolve("generated-sources/apklib"));
        Path assets = target.resolve("merged-assets");
        deleteTree(assets);
        Files.createDirectories(assets);
        // The app's own assets go in first; AAR assets are written into the same folder
        // afterwards.
        if (Files.isDirectory(base.resolve("src/main/assets"))) copyTree(base.resolve("src/main/assets"), assets);

        List<Path> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        // File names of the main AARs; a test AAR with the same name is skipped below, so its
        // classes are not unpacked a second time into test-classes.
        Set<String> mainNames = new LinkedHashSet<>();
        int n = 0;
        for (Path aar : ordered(target.resolve("aar/main"))) {
            mainNames.add(aar.getFileName().toString());
            // A three-digit index keeps each work folder unique and in pom order; for example, the
            // third AAR unpacks into a folder whose name starts with 002-.
            Path dir = work.resolve(String.format("%03d-", n++) + aar.getFileName());
            unpackAar(aar, classes, dir, assets, packages);
            // Only AARs that carry res join resDirs, and that list fixes the order of the -S flags
            // passed to aapt.
            if (Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res"));
        }
        for (Path aar : ordered(target.resolve("aar/test"))) {
            if (!mainNames.contains(aar.getFileName().toString())) {
                // Test-only AARs send their classes to test-classes, drop their assets (null) and
                // add their packages to a throwaway set, so no R is generated for them; their res
                // is unpacked but never linked.
                unpackAar(aar, testClasses, work.resolve("test-" + aar.getFileName()), null, new TreeSet<>());
            }
        }
        // The copied AARs are removed once unpacked; ordered returns an empty list when the folder
        // is missing.
        deleteTree(target.resolve("aar"));

        // The stub sits inside the work folder, so the cleanup at the start of main also removes
        // it.
        Path stub = work.resolve("zzz-stub/res");
        // Must run before aapt, since it edits the library res in place and writes the stub that
        // the last -S names.
        rewriteResources(resDirs, stub);

        Path gen = target.resolve("generated-sources/r");
        deleteTree(gen);
        Files.createDirectories(gen);
        // -f overwrites earlier output, -m creates package folders under the -J folder, and
        // --auto-add-overlay accepts resources that exist only in a later -S folder.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(), "-A", assets.toString()));
        // The app res comes first, then each library res in pom order, then the stub; the stub
        // defines only colours that no folder defines, so it never repeats a colour name.
        cmd.addAll(List.of("-S", base.resolve("src/main/res").toString()));
        for (Path r : resDirs) cmd.addAll(List.of("-S", r.toString()));
        cmd.addAll(List.of("-S", stub.toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A nonzero exit stops the build before the R files are read; aapt's own messages have
        // already reached the console through inheritIO.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Reads the app R.java that aapt has just written into gen.
        writeRClasses(gen, packages);

        // Written under test-classes so that it lands on the test classpath; every value is an
        // absolute path or the app package.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_merged_assets=" + assets + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    /** The copied AARs in the order the pom lists them, which is also their resource priority. */
    static List<Path> ordered(Path dir) throws IOException {
        // With no copied folder (no AARs of that scope, or a second run after the cleanup in main)
        // there is nothing to order.
        if (!Files.isDirectory(dir)) return List.of();
        String pom = Files.readString(base.resolve("pom.xml"));
        // The four elements must be adjacent with no whitespace between them; groupId g,
        // artifactId a and version v give the expected file name "g.a-v.aar".
        Matcher m = Pattern.compile("<groupId>([^<]+)</groupId><artifactId>([^<]+)</artifactId><version>([^<]+)</version><type>aar</type>").matcher(pom);
        List<String> names = new ArrayList<>();
        while (m.find()) names.add(m.group(1) + "." + m.group(2) + "-" + m.group(3) + ".aar");
        try (Stream<Path> s = Files.list(dir)) {
            return s.sorted(Comparator.comparingInt((Path f) -> {
                int i = names.indexOf(f.getFileName().toString());
                // A file with no matching pom entry, such as an .apklib (every built name ends in
                // .aar), sorts after all listed ones, and such files are ordered among themselves
                // by full path.
                return i < 0 ? Integer.MAX_VALUE : i;
            }).thenComparing(Path::toString)).toList();
        }
    }

    /**
     * Sends each entry of one AAR or apklib to its place: jars to classes, the chosen apklib
     * sources to generated sources with androidx names, res under dir, assets to the merged folder
     * when one is given, and the manifest package into packages. Any other entry is skipped.
     */
    static void unpackAar(Path aar, Path classes, Path dir, Path assets, Set<String> packages) throws IOException {
        // An apklib's libs/ holds the old support library itself, which androidx replaces.
        boolean apklib = aar.getFileName().toString().endsWith(".apklib");
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                String name = e.getName();
                if (e.isDirectory()) continue;
                if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar") && !apklib)) {
                    // The wrapper reads the jar nested inside the current entry and is left open,
                    // because closing it would also close the outer stream and end this loop.
                    unpackJar(new ZipInputStream(zip), classes);
                } else if (APKLIB_SOURCES.contains(name)) {
                    String text = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
                    // The more specific pair runs first: "android.support.v4.view.ViewPager"
                    // becomes "androidx.viewpager.widget.ViewPager", whereas with the general pair
                    // first it would turn into "androidx.core.view.ViewPager".
                    for (String[] map : SOURCE_SUPPORT_NAMES) text = text.replace(map[0], map[1]);
                    // Drops the leading "src/", so "src/com/viewpagerindicator/PageIndicator.java"
                    // is written to
                    // generated-sources/apklib/com/viewpagerindicator/PageIndicator.java.
                    write(target.resolve("generated-sources/apklib").resolve(name.substring("src/".length())),
                            text.getBytes(StandardCharsets.UTF_8));
                } else if (name.startsWith("res/")) {
                    // Keeps the "res/" prefix, so dir.resolve("res") is the res root that main
                    // checks for.
                    write(dir.resolve(name), zip.readAllBytes());
                } else if (name.startsWith("assets/") && assets != null) {
                    // Test AARs pass null for assets, so their assets are dropped.
                    write(assets.resolve(name.substring("assets/".length())), zip.readAllBytes());
                } else if (name.equals("AndroidManifest.xml")) {
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(zip.readAllBytes(), StandardCharsets.UTF_8));
                    // Takes the first package attribute; a manifest without one adds nothing, so
                    // that library gets no R.
                    if (m.find()) packages.add(m.group(1));
                }
            }
        }
    }

    static void unpackJar(ZipInputStream jar, Path classes) throws IOException {
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            String name = e.getName();
            // endsWith also skips versioned entries such as META-INF/versions/9/module-info.class.
            if (e.isDirectory() || name.equals("META-INF/MANIFEST.MF") || name.endsWith("module-info.class")) continue;
            byte[] data = jar.readAllBytes();
            // A class that an earlier jar already wrote to the same path is overwritten by this
            // one.
            write(classes.resolve(name), data);
        }
    }

    /** The rewrites that make current AAR resources readable by aapt v1 (framework API 29). */
    static void rewriteResources(List<Path> resDirs, Path stub) throws IOException {
        // Colours defined in deleted folders; each one that no surviving folder defines gets a
        // placeholder in the stub.
        Set<String> droppedColors = new TreeSet<>();
        Map<String, String> macros = new LinkedHashMap<>();
        // XML files lying directly inside the kept folders of every library res; files nested
        // deeper are not scanned.
        List<Path> files = new ArrayList<>();
        for (Path res : resDirs) {
            try (Stream<Path> s = Files.list(res)) {
                for (Path folder : s.toList()) {
                    Matcher v = VERSION_QUALIFIER.matcher(folder.getFileName().toString());
                    // "values-v31" gives 31 > 29, so its colours are recorded and the folder is
                    // deleted; "values-v29" is kept.
                    if (v.find() && Integer.parseInt(v.group(1)) > 29) {
                        collectColors(folder, droppedColors);
                        deleteTree(folder);
                        continue;
                    }
                    try (Stream<Path> f = Files.list(folder)) {
                        files.addAll(f.filter(x -> x.toString().endsWith(".xml")).toList());
                    }
                }
            }
        }
        // A macro value cannot contain '<', so only plain-text bodies are matched.
        Pattern macro = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>([^<]*)</macro>");
        // All macros are gathered from every library before any replacement, so a file may use a
        // macro declared in another library; a later declaration of the same name replaces the
        // earlier one.
        for (Path f : files) {
            Matcher m = macro.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        Set<String> colors = new TreeSet<>();
        // The app's colours count as defined; collectColors walks through the folders of
        // src/main/res.
        collectColors(base.resolve("src/main/res"), colors);
        for (Path f : files) {
            String text = Files.readString(f), old = text;
            // Any folder starting with values, for example values-night, gets the values rewrites;
            // layouts and other folders get the id rewrite.
            boolean values = f.getParent().getFileName().toString().startsWith("values");
            // Each reference is replaced by the trimmed body, so a macro whose body is " 4dp "
            // turns "@macro/name" into "4dp".
            for (Map.Entry<String, String> e : macros.entrySet()) text = text.replace("@macro/" + e.getKey(), e.getValue());
            if (values) {
                // The declarations are removed only after the substitution above has used them.
                text = macro.matcher(text).replaceAll("");
                text = text.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                text = text.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
                // Strips the format from declarations of android: attrs in either attribute order,
                // so <attr name="android:textColor" format="color"/> becomes <attr
                // name="android:textColor"/>.
                text = text.replaceAll("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                        .replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "<attr $1");
                // The renamed attr is declared in the stub as a float, so the rewritten
                // declarations refer to a local name.
                text = text.replace("<attr name=\"android:lStar\"", "<attr name=\"android_lStar\"");
                // A percent dimen becomes a fraction item, so <dimen name="w">50%</dimen> turns
                // into <item name="w" type="dimen" format="fraction">50%</item>.
                text = text.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>([^<]*%)</dimen>",
                        "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
            } else {
                // A reference "@id/x" becomes "@+id/x", so the id is created where it is used.
                text = text.replace("\"@id/", "\"@+id/");
            }
            // Unchanged files are left untouched.
            if (!text.equals(old)) Files.writeString(f, text);
        }
        // Runs after the rewrite, when the v30+ folders are already gone, so only colours that
        // survive count as defined.
        for (Path res : resDirs) {
            try (Stream<Path> s = Files.list(res)) {
                for (Path folder : s.toList()) collectColors(folder, colors);
            }
        }
        // For example, a colour defined only in a deleted values-v31 and nowhere else stays in the
        // set and gets a placeholder.
        droppedColors.removeAll(colors);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        xml.append("    <attr name=\"android_lStar\" format=\"float\"/>\n");
        // Each placeholder is fully transparent black.
        for (String c : droppedColors) xml.append("    <color name=\"").append(c).append("\">#00000000</color>\n");
        write(stub.resolve("values/values.xml"), xml.append("</resources>\n").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Colour names defined in a res folder (or in the folders of a res dir). */
    static void collectColors(Path folder, Set<String> into) throws IOException {
        // A missing folder adds nothing.
        if (!Files.isDirectory(folder)) return;
        String name = folder.getFileName().toString();
        // A res root, or any folder other than values or color, is searched only through its
        // sub-folders.
        if (!name.startsWith("values") && !name.startsWith("color")) {
            try (Stream<Path> s = Files.list(folder)) {
                for (Path sub : s.filter(Files::isDirectory).toList()) collectColors(sub, into);
            }
            return;
        }
        try (Stream<Path> s = Files.list(folder)) {
            for (Path f : s.filter(x -> x.toString().endsWith(".xml")).toList()) {
                if (name.startsWith("color")) {
                    // Each file in a color folder names one colour after its file name, so
                    // color/accent.xml adds "accent".
                    into.add(f.getFileName().toString().replace(".xml", ""));
                } else {
                    // In a values folder, each <color name="..."> in the file adds its name.
                    Matcher m = Pattern.compile("<color\\s+name=\"([^\"]+)\"").matcher(Files.readString(f));
                    while (m.find()) into.add(m.group(1));
                }
            }
        }
    }

    /** The app's R with extendable nested classes, and an R for each library package that reads through them. */
    static void writeRClasses(Path gen, Set<String> packages) throws IOException {
        // aapt writes the app R here because of -m, as a path built from the package.
        Path appR = gen.resolve(APP_PACKAGE.replace('.', '/') + "/R.java");
        // Removing final from R and its nested classes lets the library R classes below extend
        // them.
        String r = Files.readString(appR)
                .replace("public final class R {", "public class R {")
                .replace("public static final class ", "public static class ");
        Files.writeString(appR, r);
        List<String> nested = new ArrayList<>();
        // Matches against the rewritten text, where the nested classes no longer read "static
        // final class"; the names are found this way, for example attr, id and layout.
        Matcher m = Pattern.compile("public static class (\\w+)").matcher(r);
        while (m.find()) nested.add(m.group(1));
        for (String pkg : packages) {
            // Skipping these means aapt's R.java for the app is not overwritten and no second R is
            // generated for a package whose R is already in the sources.
            if (OWN_R.contains(pkg)) continue;
            StringBuilder s = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            for (String c : nested) {
                // For package p this writes, for example, "public static final class id extends
                // br.com.ralbenia.cliente.R.id {}", so p.R.id.x resolves to the app's field
                // through inheritance.
                s.append("    public static final class ").append(c).append(" extends ").append(APP_PACKAGE)
                        .append(".R.").append(c).append(" {}\n");
            }
            write(gen.resolve(pkg.replace('.', '/') + "/R.java"), s.append("}\n").toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    static void write(Path file, byte[] data) throws IOException {
        // Creates the missing parent folders so that callers can write to any nested path.
        Files.createDirectories(file.getParent());
        Files.write(file, data);
    }

    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path f : s.filter(Files::isRegularFile).toList()) {
                // The path is rebuilt from its relative string, so assets/a/b.txt is copied to
                // to/a/b.txt.
                write(to.resolve(from.relativize(f).toString()), Files.readAllBytes(f));
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // In reverse order, children sort before their parents ("a/b/c" comes ahead of "a/b"),
            // so every folder is already empty when it is deleted.
            for (Path f : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(f);
        }
    }
}
