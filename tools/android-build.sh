#!/usr/bin/env bash
# Puts the AARs that Maven copied on the class path and, for the main code, makes R and the
# resource package with Debian's aapt (see ../shared/BUILD-NOTES.md).
#   tools/android-build.sh main|test <target dir>
set -euo pipefail
kind=$1 target=$2
root=$(cd "$(dirname "$0")/.." && pwd)
classes=$target/classes
[ "$kind" = test ] && classes=$target/test-classes
mkdir -p "$classes"
res_args=() packages=()
for aar in "$target"/aars/"$kind"/*.aar; do
  [ -e "$aar" ] || continue
  dir=$target/aar/$(basename "$aar" .aar)
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -e "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*'
  done
  if [ -d "$dir/res" ]; then
    # aapt v1 wants <item type="id"> where some AARs write <id>.
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e 's#</id>#</item>#g' {} +
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
[ "$kind" = main ] || exit 0
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$root/src/main/res" "${res_args[@]}" \
  --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/app.ap_"
