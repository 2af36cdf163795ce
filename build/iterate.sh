#!/bin/bash
# iterate.sh [ROUNDS]: compile the app; every first-commit file with a compile error goes onto build/left-out.txt; repeat.
# Run from the repository root, after `mvn -B -q install -DskipTests -pl build/aar,stubs/api-server -am` once.
# Writes build/compile.log; MVNARGS adds Maven arguments.
cd "${REPO:-.}"; n=${1:-15}
for i in $(seq 1 $n); do
  rm -rf build/app/target/classes
  mvn -B -o -q -pl build/app compile ${MVNARGS:-} > build/compile.log 2>&1; r=$?
  if [ $r = 0 ]; then echo "round $i: BUILD SUCCESS, left out: $(grep -c . build/left-out.txt)"; exit 0; fi
  new=$(grep -E '^\[ERROR\] /|^\[ERROR\] File being compiled: |^e: ' build/compile.log | grep -oE 'filtered-src/[^:]+\.(kt|java)' | sed 's#filtered-src/##' | sort -u)
  if [ -z "$new" ]; then echo "round $i: failed without file errors (see build/compile.log)"; grep -E 'ERROR' build/compile.log | head -20; exit 1; fi
  echo "round $i: +$(echo "$new" | wc -l) files"
  echo "$new" >> build/left-out.txt; LC_ALL=C sort -u -o build/left-out.txt build/left-out.txt
done
exit 1
