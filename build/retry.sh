#!/bin/bash
# retry.sh PART [PART...]: take every file of these parts (../shared/parts.tsv) off build/left-out.txt, then
# build/iterate.sh puts back those that still fail. Run from the repository's root.
set -e
python3 - "$@" <<'PY'
import sys
parts = set(sys.argv[1:])
mine = set()
for l in open('../shared/parts.tsv'):
    p, f = l.rstrip('\n').split('\t', 1)
    if p in parts: mine.add(f.replace('src/main/java/', '', 1))
lo = [l for l in open('build/left-out.txt').read().split('\n') if l]
keep = [l for l in lo if l not in mine]
print(f"retry: {len(lo) - len(keep)} files of {' '.join(sorted(parts))} taken off the list")
open('build/left-out.txt', 'w').write(''.join(l + '\n' for l in keep))
PY
exec bash build/iterate.sh 30
