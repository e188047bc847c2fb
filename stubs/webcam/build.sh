#!/bin/sh
# Builds the webcam stand-in (see openimajgrabber_standin.cpp) as <output folder>/libOpenIMAJGrabber.so.
# BridJ finds it on java.library.path before the grabber packed in the webcam-capture jar.
# Usage: build.sh <output folder>
set -e
out="${1:?usage: build.sh <output folder>}"
src="$(cd "$(dirname "$0")" && pwd)"
mkdir -p "$out"
${CXX:-g++} -O2 -Wall -shared -fPIC -o "$out/libOpenIMAJGrabber.so" "$src/openimajgrabber_standin.cpp"
