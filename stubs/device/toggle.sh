#!/bin/sh
# Stand-in for the phone's /toggle.sh: brings the stand-in link ppp0 down when it is up and up
# when it is down, its state kept in the file stubs/device/ppp0up.
s=$(dirname "$0")/ppp0up
if [ -e "$s" ]; then rm "$s"; echo "ppp0 down"; else touch "$s"; echo "ppp0 up"; fi
