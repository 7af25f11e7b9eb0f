// Android resource pipeline for a Maven build (no Gradle, no Android SDK).
// Run as a Java single-file program:  java tools/AndroidResources.java key=value ...
//
//  1. unpacks the AARs copied by maven-dependency-plugin (target/aars/{main,test}),
//     puts their classes.jar (+ libs/*.jar) contents into target/classes (test AARs: target/test-classes)
//  2. preprocesses library + app res so that Debian's aapt (AAPT1, Android 10) with the API 29
//     framework-res.apk can compile them (see Transformer below for every rewrite)
//  3. pins the app's resource ids to the hand-written R.java (generated res/values/public.xml)
//  4. runs `aapt package` -> resources.ap_ + R.txt of the whole table
//  5. generates an R.java per library package from each AAR's R.txt with the final ids
//     (styleable arrays rebuilt, android:* attrs unknown to API 29 get their API 35 ids from android-all)
//  6. checks that the hand-written app R.java matches the compiled table
//  7. writes com/android/tools/test_config.properties for Robolectric (binary resources mode)
import java.io.*;
import java.lang.reflect.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.*;
import javax.xml.transform.stream.*;
import org.w3c.dom.*;

/**
 * All state lives in the static fields below, and main fills them in a fixed order. fw29 and
 * macros must be complete before any res file is transformed. log and stats collect entries from
 * every step. unpinnable is filled by writePublicXml and only reported in step 6, so the steps in
 * main cannot be reordered freely.
 */
public class AndroidResources {
  static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
  /**
   * Command-line options, split at the first '='. An argument without '=' makes indexOf return -1,
   * and substring then throws before anything runs.
   */
  static Map<String, String> opt = new HashMap<>();
  /**
   * Set once at the start of main. unpackAar, loadFrameworkSymbols and the res output all resolve
   * paths under work, so they must run after this.
   */
  static Path target, work;
  /**
   * Keys look like "attr/textColor" or "color/white". fixFrameworkRefs and knownAndroidAttr
   * consult this set, so it must be loaded before any res is transformed.
   */
  static Set<String> fw29 = new HashSet<>();          // "type/name" public in framework-res (API 29)
  /**
   * One map for every library and the app. collectMacros uses put, so a later definition of the
   * same name replaces an earlier one. Libraries are collected before the app, so the app's
   * definition wins.
   */
  static Map<String, String> macros = new HashMap<>(); // macro name -> value
  /**
   * Written to preprocess.log once after preprocessing and again at the end, so the final file
   * also holds entries from the R generation step.
   */
  static List<String> log = new ArrayList<>();
  static Map<String, Integer> stats = new TreeMap<>();
  /**
   * Hand-written attr ids that public.xml cannot pin. They are only warned about, and they are
   * skipped by the id check in step 6.
   */
  static List<String> unpinnable = new ArrayList<>();

  public static void main(String[] args) throws Exception {
    long t0 = System.currentTimeMillis();
    for (String a : args) { int i = a.indexOf('='); opt.put(a.substring(0, i), a.substring(i + 1)); }
    Path base = Paths.get(opt.getOrDefault("basedir", ".")).toAbsolutePath().normalize();
    target = base.resolve("target");
    work = target.resolve("android");
    Files.createDirectories(work);
    String aapt = opt.getOrDefault("aapt", "aapt");
    Path framework = Paths.get(opt.getOrDefault("framework", "/usr/share/android-framework-res/framework-res.apk"));
    // androidAll and rjava have no default. Without them, Paths.get and resolve receive null and
    // throw.
    Path androidAll = Paths.get(opt.get("androidAll"));
    Path manifestSrc = base.resolve(opt.getOrDefault("manifest", "src/main/AndroidManifest.xml"));
    Path appRes = base.resolve(opt.getOrDefault("res", "src/main/res"));
    Path appR = base.resolve(opt.get("rjava"));
    Path rOut = target.resolve(opt.getOrDefault("rOut", "generated-sources/aar-r"));
    Path classesOut = target.resolve("classes"), testClassesOut = target.resolve("test-classes");

    // ---- 1. AARs
    List<Path> mainAars = listAars(target.resolve("aars/main"));
    // A test AAR whose file name is also in aars/main is dropped. Its classes are therefore
    // unpacked only once, into target/classes.
    Set<String> mainNames = mainAars.stream().map(p -> p.getFileName().toString()).collect(Collectors.toSet());
    List<Path> testAars = listAars(target.resolve("aars/test")).stream()
        .filter(p -> !mainNames.contains(p.getFileName().toString())).collect(Collectors.toList());
    List<Lib> libs = new ArrayList<>();
    // Only main AARs become Lib entries. Test-only AARs add classes but no resources and no R
    // class.
    for (Path aar : mainAars) libs.add(unpackAar(aar, classesOut));
    for (Path aar : testAars) unpackAar(aar, testClassesOut);
    System.out.printf("[android] %d main AARs, %d test-only AARs unpacked (%d ms)%n", mainAars.size(), testAars.size(), System.currentTimeMillis() - t0);

    // ---- 2. framework symbols + macros, preprocess res
    loadFrameworkSymbols(aapt, framework);
    for (Lib l : libs) if (l.res != null) collectMacros(l.res);
    if (Files.isDirectory(appRes)) collectMacros(appRes);
    Path resOut = work.resolve("res");
    // The whole preprocessed res tree is rebuilt each run, so files of a library that is no longer
    // a dependency do not linger.
    deleteTree(resOut);
    List<Path> resDirs = new ArrayList<>();
    Path appResOut = resOut.resolve("0-app");
    Map<String, Map<String, String>> declaredNames = new HashMap<>(); // type -> javaName -> resName (app res)
    // The app is transformed before the libraries, into the first -S directory. aapt gives the
    // leftmost -S directory precedence, so app values override library values of the same name.
    if (Files.isDirectory(appRes)) { transformResDir(appRes, appResOut, true, declaredNames); }
    // Ensures the app's -S directory exists even when the app has no res of its own.
    Files.createDirectories(appResOut.resolve("values"));
    resDirs.add(appResOut);
    for (Lib l : libs) {
      if (l.res == null) continue;
      Path out = resOut.resolve(l.name);
      transformResDir(l.res, out, false, declaredNames);
      resDirs.add(out);
    }
    // ---- 3. public.xml from the hand-written R.java
    Map<String, Map<String, Integer>> handR = parseRJava(appR);
    // Runs after every res directory has been transformed, because declaredNames must know names
    // that only libraries declare.
    writePublicXml(handR, declaredNames, appResOut.resolve("values/zz_public_from_R_java.xml"));
    // manifest
    Path manifest = work.resolve("AndroidManifest.xml");
    String appPackage = opt.getOrDefault("package", null);
    appPackage = transformManifest(manifestSrc, manifest, appPackage);
    System.out.printf("[android] res preprocessed: %s (%d ms)%n", stats, System.currentTimeMillis() - t0);
    Path logFile = work.resolve("preprocess.log");
    // Written before aapt runs, so the rewrite details are on disk even when aapt fails.
    Files.write(logFile, log);

    // ---- 4. aapt
    Path apk = work.resolve("resources.ap_");
    Path symDir = work.resolve("symbols");
    // Cleared so that the R.txt read in step 5 can only come from this run.
    deleteTree(symDir); Files.createDirectories(symDir);
    // --auto-add-overlay lets later -S directories add resources that the earlier ones lack.
    // --output-text-symbols writes the R.txt that steps 5 and 6 read.
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "--auto-add-overlay", "--no-crunch",
        "-M", manifest.toString(), "-I", framework.toString(), "-F", apk.toString(),
        "-J", symDir.toString(), "--output-text-symbols", symDir.toString()));
    if (opt.containsKey("minSdk")) { cmd.add("--min-sdk-version"); cmd.add(opt.get("minSdk")); }
    if (opt.containsKey("targetSdk")) { cmd.add("--target-sdk-version"); cmd.add(opt.get("targetSdk")); }
    for (Path d : resDirs) { cmd.add("-S"); cmd.add(d.toString()); }
    Path assets = base.resolve("src/main/assets");
    if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
    Files.write(work.resolve("aapt-command.txt"), List.of(String.join(" ", cmd)));
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    // All output is read before waitFor, so aapt cannot block on a full pipe. stderr is merged
    // into the same stream.
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    int rc = p.waitFor();
    Files.writeString(work.resolve("aapt.log"), out);
    if (rc != 0) {
      System.err.println(out);
      throw new RuntimeException("aapt failed (rc=" + rc + "), see " + work.resolve("aapt.log"));
    }
    System.out.printf("[android] aapt package OK -> %s (%d ms)%n", apk, System.currentTimeMillis() - t0);

    // ---- 5. library R classes
    Map<String, Integer> table = parseRTxtIds(symDir.resolve("R.txt"));
    Map<String, Integer> androidAttrs = runtimeAndroidAttrs(androidAll);
    deleteTree(rOut);
    Map<String, List<Lib>> byPkg = new TreeMap<>();
    // Libraries are grouped by manifest package, and libraries that share a package get one merged
    // R. A library without R.txt or package is skipped. So is the app's own package, which the
    // hand-written R.java covers.
    for (Lib l : libs) if (l.rTxt != null && l.pkg != null && !l.pkg.equals(appPackage)) byPkg.computeIfAbsent(l.pkg, k -> new ArrayList<>()).add(l);
    // A one-element array used as a counter that writeLibraryR can increment.
    int[] missing = {0};
    for (Map.Entry<String, List<Lib>> e : byPkg.entrySet()) {
      writeLibraryR(e.getKey(), e.getValue(), table, androidAttrs, rOut, missing);
    }
    System.out.printf("[android] generated R for %d library packages (%d symbols not in table -> 0) (%d ms)%n", byPkg.size(), missing[0], System.currentTimeMillis() - t0);

    // ---- 6. hand-written R must match the table
    List<String> bad = new ArrayList<>(), absent = new ArrayList<>();
    for (String u : unpinnable) System.out.println("[android] WARNING: cannot pin " + u + ": this id is NOT valid at runtime");
    for (var te : handR.entrySet()) for (var fe : te.getValue().entrySet()) {
      // Attr ids whose type byte is not 0x01 were never pinned, so they cannot be expected to
      // match. For example, 0x7f040001 >> 16 is 0x7f04, whose low byte 0x04 means the id is
      // skipped.
      if (te.getKey().equals("attr") && ((fe.getValue() >> 16) & 0xff) != 0x01) continue;
      // Uses the same "type/name" key format that parseRTxtIds produces.
      Integer actual = table.get(te.getKey() + "/" + fe.getKey());
      if (actual == null) absent.add("R." + te.getKey() + "." + fe.getKey());
      else if (!actual.equals(fe.getValue())) bad.add(String.format("  R.%s.%s = 0x%08x but table has 0x%08x", te.getKey(), fe.getKey(), fe.getValue(), actual));
    }
    if (!bad.isEmpty()) {
      bad.forEach(System.err::println);
      // Only strictR=false turns a mismatch into printed lines. Any other value, or no value,
      // aborts the build.
      if (!"false".equals(opt.get("strictR"))) throw new RuntimeException(bad.size() + " hand-written R ids do not match the compiled resource table");
    }
    System.out.printf("[android] hand-written R.java: %d ids verified against the table, %d without a resource (listed in %s)%n",
        handR.values().stream().mapToInt(Map::size).sum() - bad.size() - absent.size(), absent.size(), work.resolve("r-absent.txt"));
    Files.write(work.resolve("r-absent.txt"), absent);

    // ---- 7. Robolectric config
    Path cfg = work.resolve("test-config/com/android/tools/test_config.properties");
    Files.createDirectories(cfg.getParent());
    Properties props = new Properties();
    props.setProperty("android_merged_manifest", manifest.toString());
    props.setProperty("android_resource_apk", apk.toString());
    if (Files.isDirectory(assets)) props.setProperty("android_merged_assets", assets.toString());
    props.setProperty("android_custom_package", appPackage);
    try (Writer w = Files.newBufferedWriter(cfg)) { props.store(w, "generated by tools/AndroidResources.java"); }
    // Rewritten so that log entries added after preprocessing are included.
    Files.write(logFile, log);
    System.out.printf("[android] done in %d ms (details: %s)%n", System.currentTimeMillis() - t0, logFile);
  }

  // =====================================================================================
  static class Lib { String name, pkg; Path dir, res, rTxt; }

  /**
   * Sorted, so the library order stays the same between runs. That order sets the -S order, and
   * with it which library wins for a duplicated resource; it also sets the order within each
   * package group.
   */
  static List<Path> listAars(Path dir) throws IOException {
    if (!Files.isDirectory(dir)) return List.of();
    try (Stream<Path> s = Files.list(dir)) { return s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
  }

  /**
   * Unpacking is skipped when the .unpacked stamp exists, is not older than the AAR, and the
   * per-library marker exists in classesOut. Deleting the classes directory, or updating the AAR,
   * therefore makes the AAR unpack again.
   */
  static Lib unpackAar(Path aar, Path classesOut) throws IOException {
    String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
    Path dir = work.resolve("aar").resolve(name);
    Path stamp = dir.resolve(".unpacked");
    if (!Files.exists(stamp) || Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) < 0
        || !Files.exists(classesOut.resolve(".aar-" + name))) {
      deleteTree(dir);
      unzip(aar, dir, n -> true);
      Files.createDirectories(classesOut);
      List<Path> jars = new ArrayList<>();
      if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
      if (Files.isDirectory(dir.resolve("libs"))) try (Stream<Path> s = Files.list(dir.resolve("libs"))) { s.filter(x -> x.toString().endsWith(".jar")).forEach(jars::add); }
      for (Path j : jars) unzip(j, classesOut, n -> !(n.startsWith("META-INF/") && !n.endsWith(".kotlin_module")) && !n.endsWith("module-info.class") || n.startsWith("META-INF/services/"));
      // Both markers are written only after all copying has succeeded, so an interrupted unpack is
      // redone on the next run.
      Files.writeString(stamp, "");
      Files.writeString(classesOut.resolve(".aar-" + name), "");
    }
    Lib l = new Lib();
    l.name = name; l.dir = dir;
    if (Files.isDirectory(dir.resolve("res"))) l.res = dir.resolve("res");
    if (Files.exists(dir.resolve("R.txt")) && Files.size(dir.resolve("R.txt")) > 0) l.rTxt = dir.resolve("R.txt");
    Path mf = dir.resolve("AndroidManifest.xml");
    if (Files.exists(mf)) {
      // The first package="..." found anywhere in the manifest text becomes the library package.
      Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(mf));
      if (m.find()) l.pkg = m.group(1);
    }
    return l;
  }

  interface NameFilter { boolean accept(String n); }
  /**
   * Extracts the entries that the filter accepts into dest. A file that already exists is
   * overwritten, so a later jar replaces same-named classes from an earlier one.
   */
  static void unzip(Path zip, Path dest, NameFilter f) throws IOException {
    try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
      for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
        String n = e.getName();
        if (e.isDirectory() || !f.accept(n)) continue;
        Path out = dest.resolve(n).normalize();
        // An entry whose normalized path leaves dest, such as "../x", is skipped.
        if (!out.startsWith(dest)) continue;
        // A .kotlin_module that already exists is not overwritten. Identical bytes are ignored.
        // Different bytes go to a sibling name carrying the hash of the data, for example
        // core.kotlin_module becoming core-<hex>.kotlin_module.
        if (n.endsWith(".kotlin_module") && Files.exists(out)) {
          byte[] data = zin.readAllBytes();
          if (!Arrays.equals(data, Files.readAllBytes(out))) {
            // two libraries with the same kotlin module name: keep both (kotlinc reads every META-INF/*.kotlin_module)
            out = out.resolveSibling(n.substring(n.lastIndexOf('/') + 1).replace(".kotlin_module", "") + "-" + Integer.toHexString(Arrays.hashCode(data)) + ".kotlin_module");
            Files.write(out, data);
          }
          continue;
        }
        Files.createDirectories(out.getParent());
        Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  /**
   * Deletes a file or directory tree, doing nothing when the path is absent. Paths sorted in
   * reverse order put each child before its parent directory, so every directory is already empty
   * when it is deleted.
   */
  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) { for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x); }
  }

  // ---- framework symbols (public resources of the API 29 framework-res.apk that aapt can reference)
  static void loadFrameworkSymbols(String aapt, Path framework) throws Exception {
    // The dump is cached and redone only when the cache is missing or older than the framework
    // APK.
    Path cache = work.resolve("framework-public.txt");
    if (!Files.exists(cache) || Files.getLastModifiedTime(cache).compareTo(Files.getLastModifiedTime(framework)) < 0) {
      Process p = new ProcessBuilder(aapt, "dump", "resources", framework.toString()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
      Pattern spec = Pattern.compile("spec resource 0x([0-9a-f]+) android:([a-z]+)/([^:]+): flags=0x([0-9a-f]+)");
      List<String> out = new ArrayList<>();
      try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
        for (String line; (line = r.readLine()) != null; ) {
          Matcher m = spec.matcher(line);
          // Keeps only spec lines whose flags have bit 0x40000000 set, which is aapt's public
          // flag. Each kept line is stored as "type/name".
          if (m.find() && (Long.parseLong(m.group(4), 16) & 0x40000000L) != 0) out.add(m.group(2) + "/" + m.group(3));
        }
      }
      // An empty result counts as failure. An empty cache would otherwise make every android:
      // attribute look unknown, and all of them would be stripped.
      if (p.waitFor() != 0 || out.isEmpty()) throw new IllegalStateException("aapt dump resources found no public resources in " + framework);
      Files.write(cache, out);
    }
    fw29.addAll(Files.readAllLines(cache));
  }

  /**
   * Reads only XML files whose parent directory starts with "values". The text check avoids
   * parsing files that contain no macro. Each macro's trimmed text is stored under its name.
   */
  static void collectMacros(Path res) throws Exception {
    try (Stream<Path> s = Files.walk(res)) {
      for (Path f : s.filter(x -> x.getParent().getFileName().toString().startsWith("values") && x.toString().endsWith(".xml")).collect(Collectors.toList())) {
        String txt = Files.readString(f);
        if (!txt.contains("<macro")) continue;
        Document d = parse(f);
        NodeList nl = d.getElementsByTagName("macro");
        for (int i = 0; i < nl.getLength(); i++) {
          Element e = (Element) nl.item(i);
          macros.put(e.getAttribute("name"), e.getTextContent().trim());
        }
      }
    }
  }

  /**
   * Namespace awareness is what lets transformXmlFile use getNamespaceURI and getLocalName on
   * attributes and elements.
   */
  static DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
  static { dbf.setNamespaceAware(true); }
  static Document parse(Path f) throws Exception { return dbf.newDocumentBuilder().parse(f.toFile()); }
  static void write(Document d, Path f) throws Exception {
    Transformer t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
    Files.createDirectories(f.getParent());
    try (OutputStream os = Files.newOutputStream(f)) { t.transform(new DOMSource(d), new StreamResult(os)); }
  }
  /**
   * Increments the counter for key k, starting from 1.
   */
  static void stat(String k) { stats.merge(k, 1, Integer::sum); }

  // ---- res preprocessing
  static final Pattern REF = Pattern.compile("([@?])(\\*?)android:(?:([a-z]+)/)?([A-Za-z0-9_.]+)");
  static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");

  static String expandMacros(String v) {
    for (int i = 0; i < 10 && v.contains("@macro/"); i++) {
      Matcher m = MACRO_REF.matcher(v);
      StringBuilder sb = new StringBuilder();
      while (m.find()) {
        String val = macros.get(m.group(1));
        if (val == null) throw new RuntimeException("undefined macro " + m.group(1));
        // quoteReplacement keeps any $ or \ in a macro value literal.
        m.appendReplacement(sb, Matcher.quoteReplacement(val));
      }
      m.appendTail(sb);
      v = sb.toString();
    }
    return v;
  }

  /** Returns the value with unknown framework colors replaced, or null if it references another unknown framework resource. */
  static String fixFrameworkRefs(String v, String where) {
    // A reference that is private or known to fw29 is skipped. Its text is still copied by the
    // next appendReplacement or appendTail. An unknown @android:color becomes a gray literal. Any
    // other unknown framework reference makes the whole value null, and the caller then removes
    // the element or attribute.
    if (v == null || !v.contains("android:")) return v;
    Matcher m = REF.matcher(v);
    StringBuilder sb = new StringBuilder();
    while (m.find()) {
      if (!m.group(2).isEmpty()) continue; // @*android: private ref, leave to aapt
      String type = m.group(3) == null ? "attr" : m.group(3);
      String name = m.group(4);
      // A reference without a type, or any "?" reference, is looked up as an attr. For example,
      // "?android:colorAccent" becomes "attr/colorAccent".
      if (m.group(1).equals("?")) type = "attr";
      if (fw29.contains(type + "/" + name)) continue;
      if (type.equals("color") && m.group(1).equals("@")) {
        String lit = placeholderColor(name);
        m.appendReplacement(sb, lit);
        log.add(where + ": @android:color/" + name + " (API 31+) -> " + lit);
        stat("framework color ref -> literal");
        continue;
      }
      log.add(where + ": dropped, references unknown framework resource " + m.group());
      return null;
    }
    m.appendTail(sb);
    return sb.toString();
  }

  /** API 31+ dynamic system colors do not exist in the API 29 framework: use a gray of the same tone. */
  static String placeholderColor(String name) {
    Matcher t = Pattern.compile("_(\\d+)$").matcher(name);
    int tone = 500;
    if (t.find()) tone = Integer.parseInt(t.group(1));
    else if (name.contains("on_") || name.endsWith("_dark")) tone = name.contains("on_") ^ name.endsWith("_dark") ? 900 : 100;
    int g = Math.max(0, Math.min(255, Math.round(255 * (1 - tone / 1000f))));
    return String.format("#ff%02x%02x%02x", g, g, g);
  }

  static boolean knownAndroidAttr(String name) { return fw29.contains("attr/" + name); }

  /**
   * Only files exactly one directory deep, such as values-night/colors.xml, are handled; files
   * starting with "." are skipped. The resource type is the directory name before its first '-',
   * so "values-v31" is treated as values. Every file's resource name is recorded in names for
   * writePublicXml.
   */
  static void transformResDir(Path src, Path dst, boolean isApp, Map<String, Map<String, String>> names) throws Exception {
    List<String> navAliases = new ArrayList<>();
    List<Path> files;
    try (Stream<Path> s = Files.walk(src)) { files = s.filter(Files::isRegularFile).sorted().collect(Collectors.toList()); }
    for (Path f : files) {
      Path rel = src.relativize(f);
      if (rel.getNameCount() != 2) continue;
      String dir = rel.getName(0).toString();
      String fname = rel.getName(1).toString();
      if (fname.startsWith(".")) continue;
      String type = dir.contains("-") ? dir.substring(0, dir.indexOf('-')) : dir;
      Path out = dst.resolve(rel);
      // Label used in log lines: the folder above src, followed by the relative path. An example
      // is "main/values/strings.xml".
      String where = src.getParent().getFileName() + "/" + rel;
      if (type.equals("navigation")) {
        // aapt1 does not know res/navigation: compile the graph as res/xml and add a navigation alias
        String resName = fname.replaceAll("\\.xml$", "");
        // For example, navigation-v21/main.xml becomes xml-v21/nav__main.xml, and an alias named
        // main is added to values-v21.
        out = dst.resolve(dir.replaceFirst("^navigation", "xml")).resolve("nav__" + fname);
        navAliases.add(dir.replaceFirst("^navigation", "values") + "|" + resName);
        stat("navigation graph -> xml + alias");
        names.computeIfAbsent("navigation", k -> new HashMap<>()).put(javaName(resName), resName);
      } else {
        // Strips the extension, including a nine-patch ".9". For example, "bg.9.png" is recorded
        // as "bg".
        names.computeIfAbsent(type, k -> new HashMap<>()).put(javaName(fname.replaceAll("(\\.9)?\\.[a-z]+$", "")), fname.replaceAll("(\\.9)?\\.[a-z]+$", ""));
      }
      Files.createDirectories(out.getParent());
      if (!fname.endsWith(".xml") || type.equals("raw")) { Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING); continue; }
      String txt = Files.readString(f);
      // A file with none of these markers cannot need rewriting, so it is copied unparsed. App
      // files are always parsed, so collectIds records all of their @+id names.
      boolean maybe = dir.equals("values") || txt.contains("android:") || txt.contains("@macro/") || txt.contains("\"@id/") || txt.contains("<macro") || txt.contains("<id ") || txt.contains("aapt:attr") || isApp;
      if (!maybe) { Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING); continue; }
      Document d = parse(f);
      boolean changed = type.equals("values") ? transformValues(d, where, isApp, names) : transformXmlFile(d, where);
      // Runs on the parsed document after the transform, so it sees ids that were turned into
      // @+id/.
      collectIds(d, names);
      if (changed) { write(d, out); stat("files rewritten"); }
      else Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
    }
    if (!navAliases.isEmpty()) {
      Map<String, List<String>> byDir = new TreeMap<>();
      // Alias entries are "directory|name". They are grouped so that each values directory gets
      // one alias file.
      for (String a : navAliases) byDir.computeIfAbsent(a.split("\\|")[0], k -> new ArrayList<>()).add(a.split("\\|")[1]);
      for (var e : byDir.entrySet()) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // For example, the entry for main becomes <item type="navigation"
        // name="main">@xml/nav__main</item>, pointing at the renamed graph.
        for (String n : e.getValue()) sb.append("  <item type=\"navigation\" name=\"").append(n).append("\">@xml/nav__").append(n).append("</item>\n");
        sb.append("</resources>\n");
        Path out = dst.resolve(e.getKey()).resolve("zz_navigation_aliases.xml");
        Files.createDirectories(out.getParent());
        Files.writeString(out, sb.toString());
      }
    }
  }

  /**
   * Maps a resource name to its R field name. For example, "Theme.App" becomes "Theme_App".
   * writePublicXml uses the reverse lookup.
   */
  static String javaName(String resName) { return resName.replace('.', '_').replace('-', '_').replace(':', '_'); }

  /**
   * Walks every element depth-first with an explicit stack. Any attribute value starting with
   * "@+id/" is recorded. For example, "@+id/title" maps title to title.
   */
  static void collectIds(Document d, Map<String, Map<String, String>> names) {
    Deque<Element> st = new ArrayDeque<>(); st.push(d.getDocumentElement());
    while (!st.isEmpty()) {
      Element e = st.pop();
      NamedNodeMap am = e.getAttributes();
      for (int i = 0; i < am.getLength(); i++) {
        String v = am.item(i).getNodeValue();
        if (v.startsWith("@+id/")) names.computeIfAbsent("id", k -> new HashMap<>()).put(javaName(v.substring(5)), v.substring(5));
      }
      for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element) st.push((Element) c);
    }
  }

  /**
   * Returns a snapshot list of element children, so callers can remove or replace elements while
   * looping over it.
   */
  static List<Element> children(Element e) {
    List<Element> l = new ArrayList<>();
    for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element) l.add((Element) c);
    return l;
  }

  /**
   * Also removes the blank text node just before e, so a removed element leaves no empty line
   * behind.
   */
  static void removeWithWhitespace(Element e) {
    Node prev = e.getPreviousSibling();
    if (prev != null && prev.getNodeType() == Node.TEXT_NODE && prev.getNodeValue().isBlank()) prev.getParentNode().removeChild(prev);
    e.getParentNode().removeChild(e);
  }

  /** res/values*: aapt2-only syntax -> aapt1 syntax; drop what the API 29 framework cannot resolve. */
  static boolean transformValues(Document d, String where, boolean isApp, Map<String, Map<String, String>> names) {
    boolean changed = false;
    Element root = d.getDocumentElement();
    for (Element e : children(root)) {
      String tag = e.getTagName();
      String name = e.getAttribute("name");
      if (!name.isEmpty()) {
        String type = tag.equals("item") ? e.getAttribute("type") : tag.equals("string-array") || tag.equals("integer-array") ? "array" : tag.equals("declare-styleable") ? "" : tag;
        if (!type.isEmpty()) names.computeIfAbsent(type, k -> new HashMap<>()).put(javaName(name), name);
      }
      switch (tag) {
        // The macro's value was already stored by collectMacros, so the definition itself can go.
        case "macro": removeWithWhitespace(e); stat("macro expanded"); changed = true; continue;
        case "id": // <id name="x"/> (aapt2 only)
          Element it = d.createElement("item");
          it.setAttribute("type", "id"); it.setAttribute("name", name);
          root.replaceChild(it, e); stat("<id> -> <item type=id>"); changed = true; continue;
        case "public": case "staging-public-group": case "staging-public-group-final": case "overlayable":
          // In a library, these declarations are removed. In the app, they are kept and then fall
          // through to default handling.
          if (!isApp) { removeWithWhitespace(e); stat("library <" + tag + "> removed"); changed = true; continue; }
          break;
        case "declare-styleable": {
          // Within one styleable, the first attr of a name is kept and later duplicates are
          // removed.
          Set<String> seen = new HashSet<>();
          for (Element a : children(e)) {
            if (!a.getTagName().equals("attr")) continue;
            String an = a.getAttribute("name");
            // A non-framework attr declared only inside a styleable is still recorded, so R.attr
            // can be pinned for it.
            if (!an.startsWith("android:")) names.computeIfAbsent("attr", k -> new HashMap<>()).put(javaName(an), an);
            if (!seen.add(an)) { removeWithWhitespace(a); stat("duplicate styleable attr removed"); changed = true; continue; }
            if (an.startsWith("android:")) {
              if (!knownAndroidAttr(an.substring(8))) {
                // writeLibraryR still emits this attr for a library R. It reads the name from the
                // AAR's R.txt and the id from android-all.
                removeWithWhitespace(a); changed = true; stat("styleable android:attr unknown to API 29 removed (R gets API 35 id)");
                log.add(where + ": declare-styleable " + name + ": removed " + an + " (re-added to R." + name + " with the API 35 id)");
                continue;
              }
              // Removing format leaves only a reference to the existing framework attr.
              if (a.hasAttribute("format")) { a.removeAttribute("format"); changed = true; stat("format on android: attr removed"); }
            }
          }
          continue;
        }
        case "dimen":
          if (e.getTextContent().trim().endsWith("%")) {
            // aapt1 rejects fractions in <dimen> but accepts <item type="dimen">
            Element it2 = d.createElement("item");
            it2.setAttribute("name", name); it2.setAttribute("type", "dimen");
            it2.setTextContent(e.getTextContent().trim());
            root.replaceChild(it2, e); stat("<dimen>N%</dimen> -> <item type=dimen>"); changed = true; continue;
          }
          // For a non-fraction dimen, fixText applies macro expansion and framework-reference
          // handling to its text.
          changed |= fixText(e, where + " dimen " + name);
          continue;
        case "attr":
          if (name.startsWith("android:") && e.hasAttribute("format")) { e.removeAttribute("format"); changed = true; }
          continue;
        case "style": {
          String parent = e.getAttribute("parent");
          // Only a null result is acted on. A parent that cannot resolve is removed, so the style
          // has no parent at all.
          if (parent.contains("android:")) {
            String fixed = fixFrameworkRefs(parent, where + " style " + name);
            if (fixed == null) { e.removeAttribute("parent"); changed = true; }
          }
          for (Element item : children(e)) {
            String in = item.getAttribute("name");
            if (in.startsWith("android:") && !knownAndroidAttr(in.substring(8))) {
              removeWithWhitespace(item); changed = true; stat("style item android:attr unknown to API 29 removed");
              log.add(where + ": style " + name + ": removed item " + in);
              continue;
            }
            // Items with known or non-framework names have their text processed. An item may be
            // removed by fixText.
            changed |= fixText(item, where + " style " + name + "/" + in);
          }
          continue;
        }
        default:
          changed |= fixText(e, where + " " + tag + " " + name);
      }
    }
    return changed;
  }

  /** Expands macros / fixes framework refs in the text content of a value element (and its items). */
  static boolean fixText(Element e, String where) {
    boolean changed = false;
    List<Element> kids = children(e);
    if (!kids.isEmpty() && !e.getTagName().equals("string") && !e.getTagName().equals("item")) {
      for (Element k : kids) changed |= fixText(k, where);
      return changed;
    }
    String v = e.getTextContent();
    if (v == null || !(v.contains("@macro/") || v.contains("android:")) || !kids.isEmpty()) return false;
    String nv = expandMacros(v);
    nv = fixFrameworkRefs(nv, where);
    // A null result means an unknown framework reference. The element is removed, for example a
    // single array item.
    if (nv == null) { removeWithWhitespace(e); stat("value referencing unknown framework resource removed"); return true; }
    if (!nv.equals(v)) { e.setTextContent(nv); return true; }
    return false;
  }

  /** Layouts, drawables, color state lists, menus, xml...: fix attributes. */
  static boolean transformXmlFile(Document d, String where) {
    boolean changed = false;
    Deque<Element> st = new ArrayDeque<>(); st.push(d.getDocumentElement());
    while (!st.isEmpty()) {
      Element e = st.pop();
      NamedNodeMap am = e.getAttributes();
      List<Attr> attrs = new ArrayList<>();
      for (int i = 0; i < am.getLength(); i++) attrs.add((Attr) am.item(i));
      for (Attr at : attrs) {
        if (ANDROID_NS.equals(at.getNamespaceURI()) && !knownAndroidAttr(at.getLocalName())) {
          e.removeAttributeNode(at); changed = true; stat("xml android:attr unknown to API 29 removed");
          log.add(where + ": removed attribute android:" + at.getLocalName());
          continue;
        }
        String v = at.getValue();
        if (v.startsWith("@id/")) {
          // aapt1 needs an id to exist before it is referenced (aapt2 does not): @id/x -> @+id/x
          at.setValue("@+" + v.substring(1)); changed = true; stat("@id/ forward ref -> @+id/");
          continue;
        }
        if (v.contains("@macro/") || v.contains("android:")) {
          String nv = fixFrameworkRefs(expandMacros(v), where);
          if (nv == null) { e.removeAttributeNode(at); changed = true; continue; }
          if (!nv.equals(v)) { at.setValue(nv); changed = true; }
        }
      }
      // <aapt:attr name="android:x"> inline resources: name must be resolvable too
      if ("http://schemas.android.com/aapt".equals(e.getNamespaceURI()) && e.getAttribute("name").startsWith("android:")
          && !knownAndroidAttr(e.getAttribute("name").substring(8))) {
        // The inline resource is removed with its whole subtree, and its children are not visited.
        removeWithWhitespace(e); changed = true; continue;
      }
      for (Element c : children(e)) st.push(c);
    }
    return changed;
  }

  /**
   * The package option wins over the manifest's own package attribute, and the result is written
   * back into the manifest. Its attributes get the same treatment as other XML files.
   */
  static String transformManifest(Path src, Path dst, String pkg) throws Exception {
    Document d = parse(src);
    Element root = d.getDocumentElement();
    if (pkg == null || pkg.isEmpty()) pkg = root.getAttribute("package");
    if (pkg.isEmpty()) throw new RuntimeException("no package: set package=... or add it to the manifest");
    root.setAttribute("package", pkg);
    transformXmlFile(d, "AndroidManifest.xml");
    write(d, dst);
    // Runs on the written text, so every occurrence of ${applicationId} becomes the package.
    Files.writeString(dst, Files.readString(dst).replace("${applicationId}", pkg)); // Gradle's manifest placeholder
    return pkg;
  }

  // ---- R.java (hand-written) -> public.xml
  static Map<String, Map<String, Integer>> parseRJava(Path rJava) throws IOException {
    // Strips comments and empty-bodied methods, such as "private attr() {}", so that each nested
    // class body contains no braces. The class pattern can then match each body directly.
    String src = Files.readString(rJava).replaceAll("(?s)/\\*.*?\\*/", "").replaceAll("//[^\n]*", "")
        .replaceAll("\\w+\\s*\\(\\s*\\)\\s*\\{[^{}]*\\}", ""); // private constructors
    Map<String, Map<String, Integer>> out = new TreeMap<>();
    Matcher cls = Pattern.compile("class\\s+(\\w+)\\s*\\{([^{}]*)\\}").matcher(src);
    Pattern field = Pattern.compile("int\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|-?\\d+)\\s*;");
    while (cls.find()) {
      String type = cls.group(1);
      // styleable holds arrays, which are not pinned.
      if (type.equals("styleable") || type.equals("R")) continue;
      Map<String, Integer> m = out.computeIfAbsent(type, k -> new TreeMap<>());
      Matcher f = field.matcher(cls.group(2));
      while (f.find()) m.put(f.group(1), Long.decode(f.group(2)).intValue());
    }
    return out;
  }

  /**
   * Emits one entry per hand-written R field. Java names are mapped back to resource names through
   * names. For example, R.style.Theme_App pins "Theme.App". Fields whose name no res declares are
   * logged and not pinned.
   */
  static void writePublicXml(Map<String, Map<String, Integer>> r, Map<String, Map<String, String>> names, Path out) throws IOException {
    StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- generated from the hand-written R.java: pins the app's resource ids -->\n<resources>\n");
    int n = 0;
    for (var te : r.entrySet()) for (var fe : te.getValue().entrySet()) {
      Map<String, String> known = names.getOrDefault(te.getKey(), Map.of());
      String resName = known.get(fe.getKey());
      // The type byte is bits 16 to 23 of the id.
      if (te.getKey().equals("attr") && ((fe.getValue() >> 16) & 0xff) != 0x01) {
        // aapt1 aborts with "First type is not attr!" unless attr is type 0x01 (aapt2/AGP usually uses 0x7f03/0x7f04)
        unpinnable.add(String.format("R.attr.%s = 0x%08x (aapt1 requires attr ids 0x7f01xxxx)", fe.getKey(), fe.getValue()));
        continue;
      }
      if (te.getKey().equals("id")) {
        // aapt1 assigns public ids before it sees the @+id/ of layouts: declare them as values too
        if (resName == null) resName = fe.getKey();
        sb.append(String.format("  <item type=\"id\" name=\"%s\"/>%n", resName));
      }
      if (resName == null) { log.add("R.java: " + te.getKey() + "." + fe.getKey() + " is not defined in any res -> not pinned"); stat("R.java entries not in any res (not pinned)"); continue; }
      sb.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", te.getKey(), resName, fe.getValue()));
      n++;
    }
    sb.append("</resources>\n");
    Files.createDirectories(out.getParent());
    Files.writeString(out, sb.toString());
    stats.put("public ids pinned from R.java", n);
  }

  // ---- R.txt of the compiled table
  static Map<String, Integer> parseRTxtIds(Path rTxt) throws IOException {
    // Reads lines of the form "int type name value". For example, "int string app_name 0x7f0b0000"
    // becomes string/app_name. int[] lines and styleable index lines are skipped.
    Map<String, Integer> m = new HashMap<>();
    for (String line : Files.readAllLines(rTxt)) {
      String[] p = line.split(" ", 4);
      if (p.length == 4 && p[0].equals("int") && !p[1].equals("styleable")) m.put(p[1] + "/" + p[2], Long.decode(p[3].trim()).intValue());
    }
    return m;
  }

  static Map<String, Integer> runtimeAndroidAttrs(Path androidAll) throws Exception {
    Map<String, Integer> m = new HashMap<>();
    // The parent loader is null, so the class comes from the android-all jar and not from this
    // program's classpath. The class is not initialized; only its static int field values are
    // read.
    try (URLClassLoader cl = new URLClassLoader(new URL[]{androidAll.toUri().toURL()}, null)) {
      Class<?> c = Class.forName("android.R$attr", false, cl);
      for (Field f : c.getFields()) if (f.getType() == int.class && Modifier.isStatic(f.getModifiers())) m.put(f.getName(), f.getInt(null));
    }
    return m;
  }

  /**
   * Collects the fields of every library in one package. A plain entry gets its final id from the
   * table, or 0 when the table lacks it, and is counted as missing. A styleable is rebuilt from
   * its int[] line and the run of <name>_<attr> lines that follow. An attr named android_x takes
   * its id from android-all, while others take it from the table.
   */
  static void writeLibraryR(String pkg, List<Lib> libs, Map<String, Integer> table, Map<String, Integer> androidAttrs, Path rOut, int[] missing) throws IOException {
    Map<String, Map<String, String>> types = new TreeMap<>(); // type -> field -> java initializer
    for (Lib l : libs) {
      List<String> lines = Files.readAllLines(l.rTxt);
      for (int i = 0; i < lines.size(); i++) {
        String[] p = lines.get(i).split(" ", 4);
        if (p.length < 3) continue;
        if (p[0].equals("int") && !p[1].equals("styleable")) {
          Integer id = table.get(p[1] + "/" + p[2]);
          if (id == null) { missing[0]++; log.add("R " + pkg + ": " + p[1] + "/" + p[2] + " not in table -> 0"); }
          types.computeIfAbsent(p[1], k -> new TreeMap<>()).put(p[2], String.format("0x%08x", id == null ? 0 : id));
        } else if (p[0].equals("int[]") && p[1].equals("styleable")) {
          String st = p[2];
          List<String> attrs = new ArrayList<>();
          int j = i + 1;
          for (; j < lines.size(); j++) {
            String[] q = lines.get(j).split(" ", 4);
            if (q.length < 3 || !q[0].equals("int") || !q[1].equals("styleable") || !q[2].startsWith(st + "_")) break;
            attrs.add(q[2].substring(st.length() + 1));
          }
          // The outer loop resumes at the first line after the styleable's entries.
          i = j - 1;
          List<long[]> ids = new ArrayList<>(); // {id, originalIndex}
          for (int k = 0; k < attrs.size(); k++) {
            String a = attrs.get(k);
            Integer id = a.startsWith("android_") ? androidAttrs.get(a.substring(8)) : table.get("attr/" + a);
            if (id == null) { missing[0]++; log.add("R " + pkg + ": styleable " + st + " attr " + a + " unknown -> 0"); id = 0; }
            ids.add(new long[]{id & 0xffffffffL, k});
          }
          List<long[]> sorted = new ArrayList<>(ids);
          // The ids are sorted in ascending order, and each index field is renumbered to its
          // attr's new position. For example, with attr a at 0x7f010005 and android_x at
          // 0x0101000a, the array is {0x0101000a, 0x7f010005}, Foo_android_x is 0 and Foo_a is 1.
          sorted.sort(Comparator.comparingLong(x -> x[0]));
          // A LinkedHashMap keeps each array next to its index fields. The "[]" prefix marks a key
          // to be emitted as an int[] field.
          Map<String, String> sty = types.computeIfAbsent("styleable", k -> new LinkedHashMap<>());
          sty.put("[]" + st, "{ " + sorted.stream().map(x -> String.format("0x%08x", x[0])).collect(Collectors.joining(", ")) + " }");
          for (int k = 0; k < sorted.size(); k++) sty.put(st + "_" + attrs.get((int) sorted.get(k)[1]), Integer.toString(k));
        }
      }
    }
    // Emits one R class with a nested class per type. Each field keeps the initializer text built
    // above.
    StringBuilder sb = new StringBuilder("// generated by tools/AndroidResources.java from the AAR R.txt + final resource table\npackage ")
        .append(pkg).append(";\n\npublic final class R {\n  private R() {}\n");
    for (var te : types.entrySet()) {
      sb.append("  public static final class ").append(te.getKey()).append(" {\n    private ").append(te.getKey()).append("() {}\n");
      for (var fe : te.getValue().entrySet()) {
        if (fe.getKey().startsWith("[]")) sb.append("    public static final int[] ").append(fe.getKey().substring(2)).append(" = ").append(fe.getValue()).append(";\n");
        else sb.append("    public static final int ").append(fe.getKey()).append(" = ").append(fe.getValue()).append(";\n");
      }
      sb.append("  }\n");
    }
    sb.append("}\n");
    Path f = rOut.resolve(pkg.replace('.', '/')).resolve("R.java");
    Files.createDirectories(f.getParent());
    Files.writeString(f, sb.toString());
  }
}
