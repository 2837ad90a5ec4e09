#!/usr/bin/env python3
"""Build step: writes a values file that pins every resource in src/main/res to the id
that the committed R.java gives it (aapt's <public>), and declares every R.id id.
Usage: public-ids.py <project root> <output xml>"""
import os, re, sys
from xml.etree import ElementTree as ET

root, out = sys.argv[1], sys.argv[2]
rjava = open(os.path.join(root, "src/main/java/com/dorvotra/xuanhuan/R.java"), encoding="utf-8").read()
ids, kind = {}, None
for line in rjava.splitlines():
	m = re.match(r"\s*public static final class (\w+)", line)
	if m:
		kind = m.group(1)
		continue
	m = re.match(r"\s*public static final int (\w+)\s*=\s*(\d+);", line)
	if m and kind != "styleable":
		ids.setdefault(kind, {})[m.group(1)] = int(m.group(2))

res = os.path.join(root, "src/main/res")
found = {"id": set(ids.get("id", {}))}
VALUE_TYPES = {"string": "string", "color": "color", "dimen": "dimen", "bool": "bool", "integer": "integer",
	"style": "style", "array": "array", "string-array": "array", "integer-array": "array", "attr": "attr", "drawable": "drawable"}
for d in sorted(os.listdir(res)):
	base = d.split("-")[0]
	for f in sorted(os.listdir(os.path.join(res, d))):
		if base != "values":
			found.setdefault(base, set()).add(f.split(".")[0])
			continue
		for el in ET.parse(os.path.join(res, d, f)).getroot().iter():
			t = el.get("type") if el.tag == "item" else VALUE_TYPES.get(el.tag)
			if t and el.get("name") and not (el.tag == "item" and el.get("type") is None):
				found.setdefault(t, set()).add(el.get("name"))

lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
for name in sorted(ids.get("id", {})):
	lines.append('\t<item type="id" name="%s"/>' % name)
for t in sorted(found):
	for name in sorted(found[t]):
		key = name.replace(".", "_")
		if key in ids.get(t, {}):
			lines.append('\t<public type="%s" name="%s" id="0x%08x"/>' % (t, name, ids[t][key]))
lines.append("</resources>")
open(out, "w", encoding="utf-8").write("\n".join(lines) + "\n")
