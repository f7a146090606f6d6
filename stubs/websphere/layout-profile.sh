#!/bin/sh
# Stand-in for a WebSphere Application Server full-profile install: lays out in <installDir> the
# files that the application-server tasks and the WAS* finder programs read, for the profile
# <installDir>/profiles/<profile> with the application server <server> of node <node> in cell
# <cell>, and bin/wsadmin.sh, which runs the wsadmin.py stand-in beside this script (copied to bin/)
# with the Jython jar that mvn -B package copies to target/websphere/ of this checkout.
# Usage: sh stubs/websphere/layout-profile.sh <installDir> <profile> <cell> <node> <server>
set -e
here=$(cd "$(dirname "$0")" && pwd)
jython=$(cd "$here/../.." && pwd)/target/websphere/jython-standalone.jar
mkdir -p "$1"
was=$(cd "$1" && pwd)
profile=$was/profiles/$2
node=$profile/config/cells/$3/nodes/$4
mkdir -p "$was/properties" "$was/lib/ext" "$was/bin" "$profile/bin" "$node/servers/$5"
echo 'WS_PROFILE_REGISTRY=${was.install.root}/properties/profileRegistry.xml' > "$was/properties/wasprofile.properties"
echo "<profiles><profile name=\"$2\" path=\"$profile\"/></profiles>" > "$was/properties/profileRegistry.xml"
printf 'WAS_CELL=%s\nWAS_NODE=%s\n' "$3" "$4" > "$profile/bin/setupCmdLine.sh"
cat > "$node/serverindex.xml" <<EOF
<serverindex:ServerIndex hostName="localhost">
 <serverEntries serverName="$5" serverType="APPLICATION_SERVER">
  <specialEndpoints endPointName="WC_defaulthost_secure"><endPoint host="*" port="9443"/></specialEndpoints>
  <specialEndpoints endPointName="WC_defaulthost"><endPoint host="*" port="9080"/></specialEndpoints>
 </serverEntries>
</serverindex:ServerIndex>
EOF
echo '<process:Server><components xmi:type="applicationserver:ApplicationServer"/></process:Server>' > "$node/servers/$5/server.xml"
cp "$here/wsadmin.py" "$was/bin/wsadmin.py"
cat > "$was/bin/wsadmin.sh" <<EOF
#!/bin/sh
exec java -Dpython.cachedir.skip=true -cp '$jython' org.python.util.jython "\$(dirname "\$0")/wsadmin.py" "\$@"
EOF
chmod +x "$was/bin/wsadmin.sh"
