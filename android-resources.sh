#!/bin/bash
# Called by Maven in generate-sources with the build directory. Maven puts no AAR on a class path,
# so this unpacks each AAR that copy-dependencies put in target/aars: the classes of the app's
# AARs go into target/classes, those of the test-only AARs (from Robolectric) into
# target/test-classes. Then aapt makes R.java for the app and for every AAR with resources, and the
# resources apk that Robolectric loads (see src/test/resources/com/android/tools).
set -e
target=$1
base=$(cd "$(dirname "$0")" && pwd)
work=$target/aars/unpacked
rm -rf "$work"
mkdir -p "$work" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res=(-S "$base/src/main/res")
packages=
seen=
for aar in "$target"/aars/test/*.aar; do
    name=$(basename "$aar" .aar)
    classes=$target/test-classes
    [ -f "$target/aars/main/$name.aar" ] && classes=$target/classes
    dir=$work/$name
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    if [ -s "$dir/R.txt" ]; then
        packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
        # The androidx 1.0.0 AARs ship res folders identical to their support twins, and aapt
        # refuses repeated attributes: each identical folder is passed once.
        sum=$(cd "$dir/res" 2>/dev/null && find . -type f -exec md5sum {} + | sort | md5sum) || continue
        case "$seen" in
            *"$sum"*) ;;
            *) seen="$seen $sum"; res+=(-S "$dir/res") ;;
        esac
    fi
done
aapt package -f -m --auto-add-overlay --extra-packages "${packages#:}" \
    -M "$base/src/main/AndroidManifest.xml" "${res[@]}" -A "$base/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
