#!/bin/sh
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin copied every
# AAR to $T/aars/<scope>/.  Needs Debian's aapt, android-framework-res and unzip.
#  1. classes.jar + libs/*.jar of each AAR -> target/classes (test-scope AARs -> target/test-classes),
#     so kotlinc, javac and surefire all see them with no further configuration;
#  2. aapt v1: app res + every AAR's res -> target/app.apk (read by Robolectric) and R.java for the
#     app package and every AAR package that has resources;
#  3. the library R classes are cut down to subclasses of the app's R classes (same ids; the JVM
#     finds a static field in a superclass), which saves compiling ~40 copies of a large R.java.
set -eu
T=$1; GEN=$T/generated-sources/aapt
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
ids() { # ids.xml declaring every @+id of res dir $1 (aapt v1 rejects @id/x used before @+id/x)
  mkdir -p "$(dirname "$2")"
  { echo '<resources>'; grep -rhoE '@\+id/[A-Za-z0-9_]+' "$1" | sort -u | sed 's#@+id/\(.*\)#<item type="id" name="\1"/>#'
    echo '</resources>'; } > "$2"
}
S=""; P=""
for aar in "$T"/aars/*/*.aar; do
  scope=$(basename "$(dirname "$aar")"); d=$T/aar/$scope/$(basename "$aar" .aar)
  out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d" "$out"
    unzip -qqo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qqo "$j" -d "$out"; fi
    done
    if [ -d "$d/res" ]; then ids "$d/res" "$d/res/values/aapt1_ids.xml"; fi
  fi
  if [ -d "$d/res" ]; then
    S="$S -S $d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)"
  fi
done
P=$(echo "$P" | tr ':' '\n' | sed '/^$/d' | sort -u | paste -sd: -)
ids src/main/res "$T/aapt1-app-ids/values/ids.xml"
rm -rf "$GEN"; mkdir -p "$GEN"
# shellcheck disable=SC2086
AS=""; [ -d src/main/assets ] && AS="-A src/main/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res -S "$T/aapt1-app-ids" $S \
  $AS -I "$FW" -J "$GEN" --extra-packages "$P" -F "$T/app.apk"
A=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -n1)
AR=$GEN/$(echo "$A" | tr . /)/R.java
sed -i 's/public static final class \([a-z]*\) {/public static class \1 {/' "$AR"
C=$(sed -n 's/^    public static class \([a-z]*\) {.*/\1/p' "$AR")
find "$GEN" -name R.java ! -path "$AR" | while read -r r; do
  { sed -n '/^package /p' "$r"; echo 'public final class R {'
    for c in $C; do echo "  public static class $c extends $A.R.$c {}"; done; echo '}'; } > "$r.new"
  mv "$r.new" "$r"
done
