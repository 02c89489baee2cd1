#!/usr/bin/env bash
# Run by Maven in generate-sources. Puts the AndroidX AARs' classes on the class path (test-only AARs
# on the test class path), links the app's and the libraries' resources with Debian's aapt into the
# resource apk that Robolectric loads, pins the ids of the tracked R.java (public.xml generated from
# it) and fails if the linked table gives any of them another value.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/res" "$T/gen-r" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/gen-r" "$T/generated-sources/r"

res_args=()
packages=()
for aar in "$T"/aars/test/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  unzip -q -o "$aar" -d "$dir"
  dest="$T/test-classes"
  [ -f "$T/aars/main/$name.aar" ] && dest="$T/classes"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
  done
  if [ "$dest" = "$T/classes" ] && [ -d "$dir/res" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

# The app's resources with public.xml and the pinned ids made from the tracked R.java.
cp -r src/main/res "$T/res"
awk '
  /static final class/ { type = $5 }
  /public static int/ {
    name = $4; id = $6; sub(/;/, "", id)
    if (type == "style") gsub(/_/, ".", name)
    print "  <public type=\"" type "\" name=\"" name "\" id=\"" id "\"/>"
    if (type == "id") print "  <item type=\"id\" name=\"" name "\"/>"
  }
  BEGIN { print "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>" }
  END { print "</resources>" }
' src/main/java/ca/telvato/safework/R.java > "$T/res/values/public.xml"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S "$T/res" "${res_args[@]}" \
  -I "$FRAMEWORK" -A src/main/assets \
  -F "$T/resources.ap_" -J "$T/gen-r" --extra-packages "$extra"

# Every value of the tracked R.java must be the one aapt linked.
r_values() {
  awk '/static (final )?class/ { for (i = 1; i <= NF; i++) if ($i == "class") type = $(i + 1) }
       match($0, /int [A-Za-z_0-9]+ ?= ?0x[0-9a-f]+/) { line = substr($0, RSTART + 4, RLENGTH - 4); gsub(/ /, "", line); print type " " line }' "$1" | sort
}
missing=$(comm -23 <(r_values src/main/java/ca/telvato/safework/R.java) <(r_values "$T/gen-r/ca/telvato/safework/R.java"))
if [ -n "$missing" ]; then
  echo "Linked resource ids differ from R.java:"; echo "$missing"; exit 1
fi
rm "$T/gen-r/ca/telvato/safework/R.java"
cp -r "$T/gen-r/." "$T/generated-sources/r/"

mkdir -p "$T/classes/com/android/tools"
cat > "$T/classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=ca.telvato.safework
EOF
