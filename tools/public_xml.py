#!/usr/bin/env python3
"""Writes public.xml for aapt, so that every resource that res/ defines gets the id that R.java gives it.

R.java is the project's own file and is not regenerated. Ids named in layouts are declared here too,
since aapt wants an id that public.xml names to be defined in a values file.
Usage: public_xml.py R.java res-dir out-file
"""
import os, re, sys

r_java, res_dir, out = sys.argv[1:4]
ids = {}
kind = None
for line in open(r_java, encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        kind = m.group(1)
        continue
    m = re.match(r"\s*public static final int (\w+) = (\d+);", line)
    if m and kind != "styleable":
        ids[(kind, m.group(1))] = int(m.group(2))

defined, used_ids = set(), set()
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "attr": "attr",
              "string-array": "array", "integer-array": "array", "array": "array", "drawable": "drawable"}
for root, dirs, files in os.walk(res_dir):
    folder = os.path.basename(root).split("-")[0]
    for f in files:
        path = os.path.join(root, f)
        name = f.split(".")[0]
        text = open(path, encoding="utf-8", errors="replace").read() if f.endswith(".xml") else ""
        if folder == "values":
            for tag, rname in re.findall(r"<([\w-]+)\s+name=\"([\w.]+)\"", text):
                if tag in VALUE_TAGS:
                    defined.add((VALUE_TAGS[tag], rname.replace(".", "_")))
                elif tag == "item":
                    m = re.search(r"<item\s+name=\"%s\"\s+type=\"(\w+)\"|<item\s+type=\"(\w+)\"\s+name=\"%s\"" % (rname, rname), text)
                    if m:
                        defined.add((m.group(1) or m.group(2), rname))
            for attr in re.findall(r"<attr\s+name=\"(\w+)\"", text):
                defined.add(("attr", attr))
        elif folder:
            defined.add((folder, name))
        used_ids.update(re.findall(r"@\+?id/(\w+)", text))

lines = ['<?xml version="1.0" encoding="utf-8"?>', "<!-- Made by tools/public_xml.py from R.java; do not edit. -->", "<resources>"]
for i in sorted(used_ids):
    if ("id", i) in ids and ("id", i) not in defined:
        lines.append('    <item type="id" name="%s"/>' % i)
        defined.add(("id", i))
for (kind, name) in sorted(defined):
    if (kind, name) in ids:
        lines.append('    <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, ids[(kind, name)]))
lines.append("</resources>")
os.makedirs(os.path.dirname(out), exist_ok=True)
open(out, "w", encoding="utf-8").write("\n".join(lines) + "\n")
