#!/bin/sh
# Builds the stand-in for the native audio engine (see playernative_standin.c) as
# <output folder>/libPlayerNative64.so, the name model/PlayerNative.java loads on 64-bit Linux.
# Usage: build.sh <output folder>   (JAVA_HOME is taken from the environment, else from javac)
set -e
out="${1:?usage: build.sh <output folder>}"
src="$(cd "$(dirname "$0")" && pwd)"
if [ -z "$JAVA_HOME" ] || [ ! -f "$JAVA_HOME/include/jni.h" ]; then
	JAVA_HOME="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"
fi
mkdir -p "$out"
${CC:-gcc} -std=gnu99 -O2 -Wall -shared -fPIC \
	-I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
	-o "$out/libPlayerNative64.so" "$src/playernative_standin.c" -lpthread -lm
