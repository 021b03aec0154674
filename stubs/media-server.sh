#!/bin/bash
# Media server stand-in: serves the files of stubs/media (the URLs of assets/content.json) on
# 127.0.0.1:8765, or on $MEDIA_PORT, with Python's http.server.
cd "$(dirname "$0")/media" && exec python3 -m http.server "${MEDIA_PORT:-8765}" --bind 127.0.0.1
