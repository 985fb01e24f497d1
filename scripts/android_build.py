#!/usr/bin/env python3
"""What Android's Gradle build does for this app, run by the pom in generate-sources:
unpacks the AARs that maven-dependency-plugin copied to <target>/aar (their classes into
target/classes, the androidx.test ones into target/test-classes), compiles the resources with
Debian's aapt into R classes and <target>/resources.ap_, and writes one view binding class per
layout in src/main/res/layout.  Usage: android_build.py <target dir>"""
import glob, os, re, subprocess, sys, zipfile
from xml.etree import ElementTree

target = sys.argv[1]
generated = os.path.join(target, "generated-sources", "android")
ANDROID = "{http://schemas.android.com/apk/res/android}"
APP = "com.miterix.satsangyatra"


def unpack(aars, classes):
    """Unzips each AAR and its jars; returns the AARs' non-empty res folders and their packages."""
    res_dirs, packages = [], []
    for aar in sorted(glob.glob(os.path.join(target, "aar", aars, "*.aar"))):
        out = aar[:-len(".aar")]
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        for jar in glob.glob(out + "/classes.jar") + glob.glob(out + "/libs/*.jar"):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes)
        res = out + "/res"
        if os.path.isdir(res) and os.listdir(res):
            # aapt v1 rejects <id name="x"/> in values, which lifecycle and savedstate write.
            for values in glob.glob(res + "/values*/*.xml"):
                with open(values) as f:
                    text = f.read()
                with open(values, "w") as f:
                    f.write(re.sub(r"<id name=", '<item type="id" name=', text))
            res_dirs.append(res)
            packages.append(ElementTree.parse(out + "/AndroidManifest.xml").getroot().get("package"))
    return res_dirs, packages


def binding(layout):
    """Java source of the binding class of one layout: a field per view with an id."""
    name = os.path.basename(layout)[:-len(".xml")]
    cls = "".join(part.capitalize() for part in name.split("_")) + "Binding"
    views = []
    for element in ElementTree.parse(layout).iter():
        view_id = element.get(ANDROID + "id", "")
        if element.tag not in ("fragment", "include") and view_id.startswith("@+id/"):
            view_id = view_id[len("@+id/"):]
            field = re.sub(r"_(\w)", lambda m: m.group(1).upper(), view_id)
            tag = element.tag if "." in element.tag else (
                "android.view." if element.tag in ("View", "ViewStub") else "android.widget.") + element.tag
            views.append((tag, field, view_id))
    fields = "".join(f"    public final {t} {f};\n" for t, f, _ in views)
    assigns = "".join(f"        this.{f} = ({t}) root.findViewById(R.id.{i});\n" for t, f, i in views)
    return f"""package {APP}.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import {APP}.R;

public final class {cls} {{
    private final View root;
{fields}
    private {cls}(View root) {{
        this.root = root;
{assigns}    }}

    public View getRoot() {{
        return root;
    }}

    public static {cls} inflate(LayoutInflater inflater) {{
        return inflate(inflater, null, false);
    }}

    public static {cls} inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {{
        View root = inflater.inflate(R.layout.{name}, parent, false);
        if (attachToParent) {{
            parent.addView(root);
        }}
        return bind(root);
    }}

    public static {cls} bind(View root) {{
        return new {cls}(root);
    }}
}}
"""


res_dirs, packages = unpack("main", os.path.join(target, "classes"))
unpack("test", os.path.join(target, "test-classes"))

os.makedirs(generated, exist_ok=True)
command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml",
           "-I", "/usr/share/android-framework-res/framework-res.apk", "-S", "src/main/res"]
for res in res_dirs:
    command += ["-S", res]
command += ["--extra-packages", ":".join(packages), "-J", generated,
            "-F", os.path.join(target, "resources.ap_")]
subprocess.run(command, check=True)

bindings = os.path.join(generated, *APP.split("."), "databinding")
os.makedirs(bindings, exist_ok=True)
for layout in glob.glob("src/main/res/layout/*.xml"):
    java = binding(layout)
    with open(os.path.join(bindings, re.search(r"class (\w+)", java).group(1) + ".java"), "w") as f:
        f.write(java)
