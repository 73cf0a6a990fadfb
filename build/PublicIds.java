/*
 * Reads a generated R.java and the res folders, then writes a public.xml giving each resource
 * found in both its R.java id, plus an ids.xml declaring every pinned name of type id. main first
 * maps "type/field" to the hex id from R.java, then collects "type/name" for each resource the
 * folders define, and finally joins the two in key order. Arguments are positional: args[0] is the
 * R.java, args[1] the output folder, and args[2] onward the res folders.
 */
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pins every resource that the res folders define to the id that the committed R.java gives it.
 * Usage: java PublicIds.java R.java outDir resDir...
 * Writes outDir/values/public.xml and outDir/values/ids.xml (the pinned ids must be declared).
 */
public class PublicIds {
    /**
     * The name of the class line that precedes a block of fields becomes the type of those fields,
     * e.g. class drawable makes the later fields drawable/....
     */
    static final Pattern CLASS = Pattern.compile("public static final class (\\w+)");
    /**
     * Matches only fields written with no spaces around '=' and a hex literal followed by ';'.
     */
    static final Pattern FIELD = Pattern.compile("public static final int (\\w+)=(0x[0-9a-fA-F]+);");
    /**
     * Group 1 is the tag, group 2 its name attribute, and group 0 the whole opening tag, which
     * ITEM_TYPE searches next; a tag only matches when whitespace follows the tag name.
     */
    static final Pattern VALUE = Pattern.compile("<(string|color|dimen|style|bool|integer|drawable|array|string-array|integer-array|plurals|attr|item|declare-styleable)\\s[^>]*?name=\"([^\"]+)\"[^>]*>");
    static final Pattern ITEM_TYPE = Pattern.compile("type=\"(\\w+)\"");
    static final Pattern NEW_ID = Pattern.compile("@\\+id/(\\w+)");

    public static void main(String[] args) throws IOException {
        Map<String, String> ids = new LinkedHashMap<>();
        // Holds the type from the most recent class line; each later field is keyed under it.
        String type = null;
        for (String line : Files.readAllLines(new File(args[0]).toPath(), StandardCharsets.UTF_8)) {
            Matcher c = CLASS.matcher(line);
            if (c.find()) {
                type = c.group(1);
                continue;
            }
            Matcher f = FIELD.matcher(line);
            // Entries of the styleable class are left out, so no styleable key is ever pinned.
            if (f.find() && !"styleable".equals(type)) {
                // A key that appears twice keeps the id of its last occurrence.
                ids.put(type + "/" + f.group(1), f.group(2));
            }
        }
        // The TreeSet keeps a resource defined in several qualifier folders only once and orders
        // the output by type, then name.
        Set<String> defined = new TreeSet<>();
        for (int i = 2; i < args.length; i++) {
            File[] dirs = new File(args[i]).listFiles();
            // listFiles returns null for a path that is not a readable folder, and such a path is
            // skipped.
            if (dirs == null) {
                continue;
            }
            for (File dir : dirs) {
                // The folder name up to its first dash gives the type: drawable-hdpi gives
                // drawable, values-zh gives values.
                String kind = dir.getName().split("-")[0];
                File[] files = dir.listFiles();
                if (files == null) {
                    continue;
                }
                for (File file : files) {
                    // Only .xml files are read; any other file gets empty text, so it adds nothing
                    // to the values or @+id scans.
                    String text = file.getName().endsWith(".xml") ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
                    if (kind.equals("values")) {
                        Matcher v = VALUE.matcher(text);
                        while (v.find()) {
                            String t = v.group(1);
                            // An item takes its type from its own type attribute; one without it,
                            // such as an item inside a style, becomes null and is not recorded.
                            if (t.equals("item")) {
                                Matcher it = ITEM_TYPE.matcher(v.group(0));
                                t = it.find() ? it.group(1) : null;
                            } else if (t.endsWith("-array")) {
                                t = "array";
                            } else if (t.equals("declare-styleable")) {
                                t = null;
                            }
                            // Names with a colon, like android:textColor, belong to another
                            // package and are skipped.
                            if (t != null && !v.group(2).contains(":")) {
                                defined.add(t + "/" + v.group(2));
                            }
                        }
                    } else {
                        // Outside values, the file name minus its extension names the resource,
                        // and a .9 before the extension is removed too: icon.9.png in
                        // drawable-xhdpi gives drawable/icon.
                        defined.add(kind + "/" + file.getName().replaceAll("(\\.9)?\\.\\w+$", ""));
                    }
                    // Every @+id/ in any xml file, layouts included, defines an id.
                    Matcher n = NEW_ID.matcher(text);
                    while (n.find()) {
                        defined.add("id/" + n.group(1));
                    }
                }
            }
        }
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        StringBuilder idx = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String res : defined) {
            String t = res.substring(0, res.indexOf('/'));
            String name = res.substring(res.indexOf('/') + 1);
            // R.java writes dots in names as underscores, so style Theme.App is looked up as
            // style/Theme_App, while public.xml keeps the dotted name.
            String id = ids.get(t + "/" + name.replace('.', '_'));
            // A resource with no entry in R.java gets no pinned id and appears in neither file.
            if (id == null) {
                continue;
            }
            pub.append("  <public type=\"").append(t).append("\" name=\"").append(name).append("\" id=\"").append(id).append("\"/>\n");
            // Only entries of type id are also declared in ids.xml.
            if (t.equals("id")) {
                idx.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
            }
        }
        File values = new File(args[1], "values");
        // mkdirs creates outDir/values when missing; both files are then written whole, replacing
        // any earlier content.
        values.mkdirs();
        Files.write(new File(values, "public.xml").toPath(), (pub + "</resources>\n").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(values, "ids.xml").toPath(), (idx + "</resources>\n").getBytes(StandardCharsets.UTF_8));
    }
}
