#!/usr/bin/env bash
# Unpacks target/aarfiles/*.aar into target/aar/<name>/, maps the support-library names in the two pre-androidx
# AARs (material-dialogs and its progress bar) to androidx, and merges every classes.jar into target/aar-classes.jar.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
cd "$1"
rm -rf aar classes-all && mkdir -p aar classes-all
for f in aarfiles/*.aar; do
  n=$(basename "$f" .aar); mkdir -p "aar/$n"; (cd "aar/$n" && jar xf "../../$f")
done
for n in aar/core-0.9.6.0 aar/library-1.4.2; do
  java -cp 'tools/*' org.pantsbuild.jarjar.Main process "$here/jetify.rules" "$n/classes.jar" "$n/classes-androidx.jar"
  mv "$n/classes-androidx.jar" "$n/classes.jar"
  { grep -rl 'android.support.v7.widget.RecyclerView' "$n/res" || true; } | xargs -r sed -i 's/android\.support\.v7\.widget\.RecyclerView/androidx.recyclerview.widget.RecyclerView/g'
done
for j in aar/*/classes.jar aar/*/libs/*.jar; do if [ -f "$j" ]; then (cd classes-all && jar xf "../$j"); fi; done
find classes-all/META-INF -type f ! -name "*.kotlin_module" -delete  # Kotlin needs the module files to find top-level functions
jar cf aar-classes.jar -C classes-all .
