#!/usr/bin/env bash
# Stand-in for the disk device: where /dev/disk/by-uuid is missing, creates it (as root)
# with one entry named by a new UUID, so that DiskId.getDiskIds() has an id to give.
set -eu
dir=/dev/disk/by-uuid
[ -d "$dir" ] && exit 0
mkdir -p "$dir"
touch "$dir/$(cat /proc/sys/kernel/random/uuid)"
