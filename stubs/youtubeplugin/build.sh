#!/bin/sh
# Packs the YouTube plugin stand-in (SearchDialogPlugin.java, compiled with the other stubs into the
# classes folder) as <output jar>, the plugin file the stand-in web services server serves.
# Usage: build.sh <classes folder> <output jar>
set -e
classes="${1:?usage: build.sh <classes folder> <output jar>}"
out="${2:?usage: build.sh <classes folder> <output jar>}"
mkdir -p "$(dirname "$out")"
"${JAVA_HOME:?}/bin/jar" cf "$out" -C "$classes" youtubeplugin
