#!/bin/sh
# Run by Maven at generate-sources, after copy-dependencies: unpacks each AAR's classes into
# target/classes (test-only AARs into target/test-classes), then has aapt make R for the app and
# the AAR packages, and target/resources.ap_ for Robolectric.
set -e
cd "$(dirname "$0")"
res=""
packages=""
for aar in target/aar/*.aar target/aar-test/*.aar; do
    out=target/aar-unpacked/$(basename "$aar" .aar)
    classes=target/classes
    case "$aar" in
    target/aar-test/*)
        # The test folder holds the runtime AARs too; only the rest are test-only.
        [ -e "target/aar/$(basename "$aar")" ] && continue
        classes=target/test-classes ;;
    esac
    rm -rf "$out"
    mkdir -p "$out" "$classes"
    unzip -qo "$aar" -d "$out"
    [ -f "$out/classes.jar" ] && unzip -qo "$out/classes.jar" -d "$classes"
    if [ "$classes" = target/classes ] && [ -d "$out/res" ]; then
        # aapt (v1) rejects the <id name="x"/> shorthand.
        find "$out/res" -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
        res="$res -S $out/res"
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml")"
    fi
done
mkdir -p target/generated-sources/aapt
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res \
    --extra-packages "${packages#:}" -J target/generated-sources/aapt -F target/resources.ap_
