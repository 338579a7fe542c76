#!/usr/bin/env bash
# Starts the app under its host (AppHost: Robolectric + the replacement server); commands on standard input.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/test.classpath -Dmdep.includeScope=test
cp=$(tr ':' '\n' < target/test.classpath | grep -v '/android-all/' | paste -sd:)
exec java -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:target/test-aar/monitor/classes.jar:$cp" com.milalix.youxt.AppHost
