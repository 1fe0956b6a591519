#!/usr/bin/env python3
"""Does what the Android Gradle plugin would do for this Maven build, before kotlinc runs.

- Unpacks each AAR in target/aars (copied there by maven-dependency-plugin): its classes.jar and
  libs/*.jar into target/classes, its res/ into target/aar-res/<name>.
- Merges the libraries' <activity> entries into the app's manifest (target/AndroidManifest.xml).
- Runs Debian's aapt once over the app's and the libraries' resources: R.java for the app and for
  every library with resources (target/generated-sources/r), and target/resources.ap_.
- Writes Robolectric's test_config.properties, which points it at that manifest and resource table.
"""
import glob, io, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
CLASSES = os.path.join(T, "classes")
RES = os.path.join(T, "aar-res")
GEN = os.path.join(T, "generated-sources", "r")
APP_MANIFEST = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
MANIFEST = os.path.join(T, "AndroidManifest.xml")
AP = os.path.join(T, "resources.ap_")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "br.com.jaltania.clientes"
ANDROID_NS = "http://schemas.android.com/apk/res/android"


def extract_jar(data):
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for name in jar.namelist():
            if name.endswith("/") or name == "META-INF/MANIFEST.MF":
                continue
            dest = os.path.join(CLASSES, name)
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            with open(dest, "wb") as f:
                f.write(jar.read(name))


def patch_values(path):
    # aapt v1 rejects <id name="x"/> in values and doesn't know API 31's android:lStar.
    text = open(path, encoding="utf-8").read()
    new = re.sub(r"<id\s+name=\"([^\"]+)\"\s*(/>|>\s*</id>)", r'<item type="id" name="\1"/>', text)
    new = re.sub(r"\s*<attr\s+name=\"android:lStar\"\s*/>", "", new)
    new = re.sub(r"\s*<item\s+name=\"android:lStar\"[^<]*</item>", "", new)
    if new != text:
        open(path, "w", encoding="utf-8").write(new)


def main():
    for d in (RES, GEN):
        shutil.rmtree(d, ignore_errors=True)
    os.makedirs(CLASSES, exist_ok=True)
    res_dirs, packages, activities = [], [], []
    for aar in sorted(glob.glob(os.path.join(T, "aars", "*.aar"))):
        name = os.path.basename(aar)[:-4]
        with zipfile.ZipFile(aar) as z:
            names = z.namelist()
            for n in names:
                if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar")):
                    extract_jar(z.read(n))
            manifest = z.read("AndroidManifest.xml").decode("utf-8") if "AndroidManifest.xml" in names else ""
            package = re.search(r"package=\"([^\"]+)\"", manifest)
            package = package.group(1) if package else None
            for act in re.findall(r"<activity\b[^>]*?/>|<activity\b[^>]*>.*?</activity>", manifest, flags=re.S):
                act = re.sub(r"android:name=\"\.", "android:name=\"%s." % package, act)
                activities.append(act)
            if any(n.startswith("res/") and not n.endswith("/") for n in names):
                out = os.path.join(RES, name)
                for n in names:
                    if n.startswith("res/") and not n.endswith("/"):
                        z.extract(n, out)
                for values in glob.glob(os.path.join(out, "res", "values*", "*.xml")):
                    patch_values(values)
                res_dirs.append(os.path.join(out, "res"))
            rtxt = z.read("R.txt").decode("utf-8") if "R.txt" in names else ""
            if rtxt.strip() and package and package != APP_PACKAGE and package not in packages:
                packages.append(package)

    app = open(APP_MANIFEST, encoding="utf-8").read()
    app = app.replace("</application>", "\n".join(activities) + "\n    </application>", 1)
    with open(MANIFEST, "w", encoding="utf-8") as f:
        f.write(app)

    os.makedirs(GEN, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", MANIFEST, "-S", os.path.join(ROOT, "src", "main", "res")]
    for d in res_dirs:
        cmd += ["-S", d]
    cmd += ["-I", FRAMEWORK, "-J", GEN, "--extra-packages", ":".join(packages), "-F", AP]
    r = subprocess.run(cmd, stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout)
        sys.exit(r.returncode)

    config = os.path.join(T, "test-classes", "com", "android", "tools", "test_config.properties")
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                % (MANIFEST, AP, APP_PACKAGE))


if __name__ == "__main__":
    main()
