#!/usr/bin/env bash
# Run by Maven before javac (see pom.xml): unpacks the AARs that copy-dependencies left in target/aar,
# puts their classes in target/classes, compiles their resources with the app's into
# target/resources.apk and compiles the libraries' R classes. The app's own R.java is committed.
set -eu
t=$(pwd)/target
rm -rf "$t/aar-x" "$t/r"
mkdir -p "$t/classes" "$t/r"
res=(-S src/main/res)
pkgs=
for aar in "$t"/aar/*.aar; do
    d=$t/aar-x/$(basename "$aar" .aar)
    mkdir -p "$d"
    (cd "$d" && jar xf "$aar")
    (cd "$t/classes" && jar xf "$d/classes.jar")
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}" \
    -J "$t/r" -F "$t/resources.apk"
rm "$t/r/fr/velmetro/ariusplayer/R.java"
javac -nowarn -d "$t/classes" $(find "$t/r" -name R.java)
