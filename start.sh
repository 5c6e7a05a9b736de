#!/bin/sh
# Builds MobiDJ and opens it in MicroEmulator's window. The phone's folders live in
# target/home/.microemulator/filesystem, seeded from stubs/phone; sound goes to stubs/asound.conf.
set -e
cd "$(dirname "$0")"
mvn -q -DskipTests compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
fs=target/home/.microemulator/filesystem
mkdir -p "$fs/c:/Data/Sounds/DJ Mixer/Record"
cp -rn stubs/phone/. "$fs/"
ALSA_CONFIG_PATH=/usr/share/alsa/alsa.conf:$PWD/stubs/asound.conf exec java -Duser.home="$PWD/target/home" \
  -cp "target/classes:$(cat target/classpath.txt)" org.microemu.app.Main --usesystemclassloader \
  --impl org.microemu.cldc.file.FileSystem --resizableDevice 240 320 com.obleria.midlet.MobiDJMidlet
