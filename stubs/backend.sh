#!/bin/bash
# Starts the app's backend on this machine and loads its sample data:
#   PostgreSQL (Debian's cluster), parse-server on 127.0.0.1:1337 (installed from npm into
#   stubs/server/node_modules) and the course files of stubs/content on 127.0.0.1:8088.
# Running it again stops the two servers it started before (their ids are kept in
# stubs/server/data/*.pid) and starts them again on a fresh database.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
run="$here/server/data"
APP_ID=falckclassroom CLIENT_KEY=falckclassroom-client MASTER_KEY=falckclassroom-master
PARSE=http://127.0.0.1:1337/parse CONTENT=http://127.0.0.1:8088/
mkdir -p "$run"

for pidfile in "$run/parse-server.pid" "$run/content.pid"; do
    [ -f "$pidfile" ] || continue
    pid=$(cat "$pidfile")
    kill "$pid" 2>/dev/null || true
    while kill -0 "$pid" 2>/dev/null; do sleep 1; done
    rm -f "$pidfile"
done

read -r version cluster < <(pg_lsclusters -h | head -n 1 | awk '{print $1, $2}')
pg_ctlcluster "$version" "$cluster" start 2>/dev/null || true
until pg_isready -q -h 127.0.0.1; do sleep 1; done
su postgres -c "psql -q -v ON_ERROR_STOP=1" <<'SQL'
SET client_min_messages = warning;
DROP DATABASE IF EXISTS falckclassroom WITH (FORCE);
DO $$ BEGIN
  IF NOT EXISTS (SELECT FROM pg_roles WHERE rolname = 'parse') THEN CREATE ROLE parse LOGIN PASSWORD 'parse'; END IF;
END $$;
CREATE DATABASE falckclassroom OWNER parse;
SQL

[ -x "$here/server/node_modules/.bin/parse-server" ] || npm ci --prefix "$here/server" --no-audit --no-fund --loglevel=error
cd "$run"  # parse-server keeps its logs in ./logs
nohup "$here/server/node_modules/.bin/parse-server" --appId "$APP_ID" --clientKey "$CLIENT_KEY" \
    --masterKey "$MASTER_KEY" --masterKeyIps 127.0.0.1,::1 --port 1337 --host 127.0.0.1 --mountPath /parse \
    --serverURL "$PARSE" --databaseURI postgres://parse:parse@127.0.0.1:5432/falckclassroom \
    > "$run/parse-server.log" 2>&1 &
echo $! > "$run/parse-server.pid"
nohup python3 -m http.server 8088 --bind 127.0.0.1 --directory "$here/content" > "$run/content.log" 2>&1 &
echo $! > "$run/content.pid"
for i in $(seq 60); do curl -sf "$PARSE/health" >/dev/null && break; sleep 1; done
curl -sf "$PARSE/health" >/dev/null || { cat "$run/parse-server.log"; exit 1; }

parse() { # METHOD PATH JSON
    curl -sf -X "$1" -H "X-Parse-Application-Id: $APP_ID" -H "X-Parse-Master-Key: $MASTER_KEY" \
        -H "Content-Type: application/json" -d "$3" "$PARSE/$2" >/dev/null
}
parse POST classes/userLearningDetail '{"username": "student1", "learningID": "L100"}'
parse POST classes/userLearningDetail '{"username": "coach@special.test", "learningID": "L100"}'
scheduler() { # courseID title group enableOrder
    parse POST classes/competencySchedulerDetails "{\"competencySchedulerID\": \"L100\", \"courseID\": \"$1\",
        \"competencySchedulerTitle\": \"$2\", \"groupName\": \"$3\", \"enableOrder\": $4,
        \"numberOfDaysCourseValid\": 30, \"totalNumberOfCreditsForCourse\": 5, \"reminderUserBeforeEnableDate\": 5}"
}
scheduler C1 "Fire Safety" Compulsory 101
scheduler C2 "First Aid" Compulsory 201
scheduler C3 "Sea Survival" Elective 302
scheduler C4 "Offshore Safety" Elective 402
parse POST classes/inAppPurchaseDetails '{"androidProductId": "package1", "creditsCount": 10, "price": "$0.99",
    "isActive": true, "sortingOrder": 1, "language": "en"}'
parse POST classes/inAppPurchaseDetails '{"androidProductId": "package2", "creditsCount": 100, "price": "$7.99",
    "isActive": true, "sortingOrder": 2, "language": "en"}'
parse POST classes/promoCode '{"promoCode": "FREE10", "courseID": "C1", "creditsCount": 10, "isUsed": false}'
parse PUT config "{\"params\": {\"appCoursesContentURL\": \"$CONTENT\", \"specialUser\": [\"special.test\"],
    \"enableRefresherCourseAfterDays\": 30, \"helpReminder\": \"$CONTENT\", \"androidAppURL\": \"${CONTENT}app\",
    \"isCouponCodeEnabled\": true}}"
echo "backend up: parse-server $PARSE, content $CONTENT"
