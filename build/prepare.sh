#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (see pom.xml). From the project's root:
#  1. unpacks each AAR that Maven copied to target/aars: its classes.jar (and libs/*.jar) go into
#     target/classes (androidx.test's into target/test-classes), its res/ is kept for aapt;
#  2. runs aapt on src/main/AndroidManifest.xml, src/main/res and every AAR's res: the R classes
#     go to target/generated-sources/r, the compiled resources to target/res.apk (read by Robolectric);
#  3. copies src/main/java, less the files listed in build-excludes.txt, to target/app-src;
#  4. fetches cordova-android 5.1.1 from the npm registry once and applies build/cordova.patch to it,
#     and fetches the Cordova whitelist plugin (its WhitelistPlugin lets server pages load and reach
#     the plugins, as config.xml's <access>/<allow-navigation> say).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/kotlin-classes
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r

for f in $T/aars/*.aar; do
  n=$(basename "$f" .aar); d=$T/aar/$n
  if [ ! -f "$d/.done" ] || [ "$f" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
    out=$T/classes; case "$n" in androidx.test.*) out=$T/test-classes;; esac
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && { unzip -qo "$j" -x 'META-INF/*' -d "$out" >/dev/null || [ $? -eq 11 ]; }
    done
    touch "$d/.done"
  fi
done

res_args=(); pkgs=(com.rentedex.cmp.speech com.rentedex.cmp.m3_base com.rentedex.cmp.lib_http
  com.rentedex.cmp.lib_offlinecontact com.rentedex.cmp.lib_three com.rentedex.cmp.downloadmanagment
  com.rentedex.cmplib com.rentedex.push)
[ -f build/r-packages.txt ] && while read -r p; do [ -n "$p" ] && pkgs+=("$p"); done < build/r-packages.txt
for d in $T/aar/*/; do
  case "$d" in *androidx.test.*) continue;; esac
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs+=("$p")
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  -F $T/res.apk --custom-package com.rentedex.cmp --extra-packages "$(IFS=:; echo "${pkgs[*]}")"

rm -rf $T/app-src && mkdir -p $T/app-src
(cd src/main/java && find . -type f | sed 's|^\./||' | { grep -vxF -f ../../../build-excludes.txt || true; } \
  | tar -cf - -T -) | tar -xf - -C $T/app-src

if [ ! -f $T/cordova/.done ] || [ build/cordova.patch -nt $T/cordova/.done ] || [ build/prepare.sh -nt $T/cordova/.done ]; then
  rm -rf $T/cordova && mkdir -p $T/cordova
  (cd $T/cordova && npm pack --silent cordova-android@5.1.1 >/dev/null && tar -xzf cordova-android-5.1.1.tgz)
  [ -s build/cordova.patch ] && patch -s -d $T/cordova/package -p1 < build/cordova.patch
  (cd $T/cordova && npm pack --silent cordova-plugin-whitelist@1.3.5 >/dev/null && mkdir whitelist \
    && tar -xzf cordova-plugin-whitelist-1.3.5.tgz -C whitelist)
  touch $T/cordova/.done
fi
