#!/usr/bin/env python3
"""Stand-in for the app's web servers (server.example, vpn.server.example and reports.example, all on
port 8080), which can't be had here. Serves the rows of data.json, the manga pages, the placeholder
images in img/ and takes reports, on 127.0.0.1:8080; stubs/hosts points the three names here."""
import json
import os
import re
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
HOST = 'http://server.example:8080'
BASE = '/dashboard/an/am/'
FIELDS = ('no', 'chapter', 'category', 'serial', 'serialName', 'imageName', 'title', 'urlAddress',
          'downloadLink', 'date')
with open(os.path.join(HERE, 'data.json'), encoding='utf-8') as f:
    DATA = json.load(f)
REPORTS = []


def row(values):
    r = dict(zip(DATA['columns'], values))
    name, code = DATA['series'][r['serial']]
    episode = '%s-%s' % (code, r['chapter'])
    r.update(serialName=name, imageName='%s/img/%s.png' % (HOST, code),
             urlAddress='%s/video/%s.mp4' % (HOST, episode),
             downloadLink='%s/download/%s.mp4' % (HOST, episode))
    return r


def select(q):
    """10 rows a page, newest first; category and serial 0 mean all; the search words, joined by
    '-', must each stand in the series name or the title. A page past the end is one row of empty
    strings."""
    page = int(q.get('page', '1'))
    search = q.get('search', '')
    if page < 1 or not re.fullmatch(r'[\w-]*', search):
        raise ValueError('bad page or search')
    words = [w.lower() for w in search.split('-') if w]
    rows = [row(v) for v in DATA['rows']]
    rows = [r for r in rows if q.get('category', '0') in ('0', r['category'])
            and q.get('serial', '0') in ('0', r['serial'])
            and all(w in (r['serialName'] + ' ' + r['title']).lower() for w in words)]
    return rows[(page - 1) * 10:page * 10] or [dict.fromkeys(FIELDS, '')]


def manga(q):
    count = DATA['pages'].get('%s-%s-%s' % (q.get('category'), q.get('serial'), q.get('chapter')), 0)
    return [{'imageName': '%s/img/p%d.png' % (HOST, n)} for n in range(1, count + 1)]


class Handler(BaseHTTPRequestHandler):
    def log_message(self, *args):
        pass

    def answer(self, code, body, kind='application/json'):
        if kind == 'application/json':
            body = json.dumps(body).encode()
        self.send_response(code)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urlparse(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        name = os.path.join(HERE, 'img', os.path.basename(url.path))
        try:
            if url.path == BASE + 'selectTes.php':
                self.answer(200, select(q))
            elif url.path == BASE + 'selectManga.php':
                self.answer(200, manga(q))
            elif url.path == BASE + 'email/index.php':
                self.answer(200, REPORTS)
            elif url.path.startswith('/img/') and os.path.isfile(name):
                with open(name, 'rb') as f:
                    self.answer(200, f.read(), 'image/png')
            else:
                self.answer(404, {'error': 'not found'})
        except ValueError as e:
            self.answer(400, {'error': str(e)})

    def do_POST(self):
        if urlparse(self.path).path != BASE + 'email/index.php':
            return self.answer(404, {'error': 'not found'})
        length = int(self.headers.get('Content-Length', 0))
        form = {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode()).items()}
        report = {'subject': form.get('subject', ''), 'body': form.get('body', '')}
        if not report['subject'] or not report['body']:
            return self.answer(200, {'success': 0})
        REPORTS.append(report)
        self.answer(200, {'success': 1})


if __name__ == '__main__':
    ThreadingHTTPServer(('127.0.0.1', 8080), Handler).serve_forever()
