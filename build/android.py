#!/usr/bin/env python3
"""Android steps that Maven has no plug-in for here (run by maven-antrun-plugin).

main: unpacks the AARs that maven-dependency-plugin copied to target/aar-files/main, merges
      their classes into target/classes, compiles the app's and the libraries' resources with
      Debian's aapt into target/resources.ap_ (the apk Robolectric reads) and writes the R
      classes of the app and of each library into target/generated-sources/r.
test: merges the classes of the test-scope AARs into target/test-classes.
"""
import os, re, shutil, subprocess, sys, zipfile

APP_PACKAGE = "com.torlenia.toxbooster"
TARGET = "target"


def unpack(aar):
    dest = os.path.join(TARGET, "aar", os.path.basename(aar)[:-4])
    if not os.path.isdir(dest) or os.path.getmtime(dest) < os.path.getmtime(aar):
        shutil.rmtree(dest, ignore_errors=True)
        zipfile.ZipFile(aar).extractall(dest)
    return dest


def merge_classes(aar_dir, out):
    jars = [os.path.join(aar_dir, "classes.jar")]
    libs = os.path.join(aar_dir, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
    for jar in jars:
        if not os.path.isfile(jar):
            continue
        with zipfile.ZipFile(jar) as z:
            for name in z.namelist():
                # Kotlin finds a library's top-level functions through its META-INF/*.kotlin_module.
                if (name.startswith("META-INF/") and not name.endswith(".kotlin_module")) \
                        or name.endswith("module-info.class") or name.endswith("/"):
                    continue
                z.extract(name, out)


def rewrite(text, folder):
    """Resource syntax of newer tools that Debian's aapt (v1) rejects, in aapt's older form."""
    if folder.startswith("values"):
        text = re.sub(r'<id\s+name="([^"]+)"\s*(/>|>\s*</id>)', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<attr\b[^>]*name="android:[^>]*>',
                      lambda m: re.sub(r'\s+format="[^"]*"', "", m.group(0)), text)
        text = re.sub(r'<dimen\s+name="([^"]+)"\s*>([^<]*%)</dimen>',
                      r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    if folder.startswith("layout"):
        text = text.replace('"@id/', '"@+id/')
    return text


def copy_res(aar_dir):
    src = os.path.join(aar_dir, "res")
    if not os.path.isdir(src) or not os.listdir(src):
        return None
    dest = os.path.join(TARGET, "aar-res", os.path.basename(aar_dir))
    shutil.rmtree(dest, ignore_errors=True)
    for folder in sorted(os.listdir(src)):
        api = re.search(r"-v(\d+)(-|$)", folder)
        if api and int(api.group(1)) >= 30:  # they name framework resources that API 29's aapt lacks
            continue
        os.makedirs(os.path.join(dest, folder))
        for name in os.listdir(os.path.join(src, folder)):
            path = os.path.join(src, folder, name)
            if name.endswith(".xml"):
                with open(path, encoding="utf-8") as f:
                    text = rewrite(f.read(), folder)
                with open(os.path.join(dest, folder, name), "w", encoding="utf-8") as f:
                    f.write(text)
            else:
                shutil.copy(path, os.path.join(dest, folder, name))
    return dest


def symbols(path):
    """(type, name) -> the declaration line of an R.txt."""
    table = {}
    if os.path.isfile(path):
        with open(path) as f:
            for line in f:
                parts = line.split(None, 3)
                if len(parts) == 4:
                    table[(parts[1], parts[2])] = parts
    return table


def write_r(package, entries, gen):
    classes = {}
    for kind, rtype, name, value in entries:
        classes.setdefault(rtype, []).append(
            "    public static final %s %s = %s;" % (kind, name, value.strip()))
    folder = os.path.join(gen, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "R.java"), "w") as f:
        f.write("package %s;\n\npublic final class R {\n" % package)
        for rtype in sorted(classes):
            f.write("  public static final class %s {\n%s\n  }\n" % (rtype, "\n".join(classes[rtype])))
        f.write("}\n")


def main(mode, framework=None):
    aars = sorted(os.path.join(TARGET, "aar-files", mode, a)
                  for a in os.listdir(os.path.join(TARGET, "aar-files", mode)) if a.endswith(".aar")) \
        if os.path.isdir(os.path.join(TARGET, "aar-files", mode)) else []
    out = os.path.join(TARGET, "classes" if mode == "main" else "test-classes")
    os.makedirs(out, exist_ok=True)
    dirs = [unpack(a) for a in aars]
    for d in dirs:
        merge_classes(d, out)
    if mode != "main":
        return
    gen = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    txt = os.path.join(TARGET, "r-txt")
    os.makedirs(txt, exist_ok=True)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml",
               "-I", framework, "-S", "src/main/res"]
    for d in dirs:
        res = copy_res(d)
        if res:
            command += ["-S", res]
    command += ["-J", gen, "--output-text-symbols", txt, "-F", os.path.join(TARGET, "resources.ap_")]
    subprocess.run(command, check=True)
    app = symbols(os.path.join(txt, "R.txt"))
    # Each library's classes read its own R class: it gets its own names with the app's ids.
    packages = {}
    for d in dirs:
        manifest = os.path.join(d, "AndroidManifest.xml")
        if not os.path.isfile(manifest):
            continue
        package = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read()).group(1)
        if package != APP_PACKAGE:
            packages.setdefault(package, set()).update(symbols(os.path.join(d, "R.txt")))
    for package, names in packages.items():
        entries = [app[key] for key in sorted(names) if key in app]
        if entries:
            write_r(package, entries, gen)


if __name__ == "__main__":
    main(*sys.argv[1:])
