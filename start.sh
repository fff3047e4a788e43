#!/bin/sh
# Starts the app the way its users use it: builds what is needed, then runs MainActivity in its
# host (Robolectric) against the content API stand-in (stubs/api), with the host driver
# (stubs/host) taking commands on standard input. See README.md.
set -e
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false \
	-cp "target/test-classes:target/classes:target/monitor/classes.jar:$(cat target/cp.txt)" \
	com.priratec.healthtoday.host.DeviceDriver "$@"
