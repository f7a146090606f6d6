# Stand-in for wsadmin of WebSphere Application Server, which the bin/wsadmin.sh of layout-profile.sh runs with
# Jython: runs the -f script with its arguments (as sys.argv) and the AdminConfig, AdminApp,
# AdminTask and AdminControl objects. The configuration (objects, installed applications) is kept
# in wsadmin.state beside bin/ when AdminConfig.save() is called; each call is logged in
# wsadmin.log there.
import os
import sys

home = os.path.dirname(os.path.dirname(os.path.abspath(sys.argv[0])))
statePath = os.path.join(home, 'wsadmin.state')
state = {'objects': {}, 'apps': [], 'next': 1}
if os.path.exists(statePath):
    state = eval(open(statePath).read())
log = open(os.path.join(home, 'wsadmin.log'), 'a')

def record(name, args):
    log.write('%s(%s)\n' % (name, ', '.join([repr(a) for a in args])))
    log.flush()

class AdminConfigStandIn:
    def getid(self, path):
        record('AdminConfig.getid', [path])
        if path.startswith('/Deployment:'):
            name = path[len('/Deployment:'):-1]
            return name in state['apps'] and 'Deployment:' + name or ''
        return path
    def showAttribute(self, id, name):
        if id.startswith('Deployment:') and name == 'deployedObject':
            return 'ApplicationDeployment:' + id[len('Deployment:'):]
        if id.startswith('ApplicationDeployment:') and name == 'classloader':
            return 'Classloader:' + id[len('ApplicationDeployment:'):]
        return state['objects'][id]['attrs'].get(name)
    def list(self, type, parent=None):
        return '\n'.join([id for (id, o) in state['objects'].items() if o['type'] == type and (not parent or o['parent'] == parent)])
    def create(self, type, parent, attrs):
        record('AdminConfig.create', [type, parent, attrs])
        id = '%s_%d' % (type, state['next'])
        state['next'] = state['next'] + 1
        state['objects'][id] = {'type': type, 'parent': parent, 'attrs': dict([(a[0], a[1]) for a in attrs])}
        return id
    def modify(self, id, attrs):
        record('AdminConfig.modify', [id, attrs])
    def remove(self, id):
        record('AdminConfig.remove', [id])
        for (child, o) in state['objects'].items():
            if o['parent'] == id:
                self.remove(child)
        del state['objects'][id]
    def save(self):
        record('AdminConfig.save', [])
        f = open(statePath, 'w')
        f.write(repr(state))
        f.close()

class AdminAppStandIn:
    def list(self):
        return '\n'.join(state['apps'])
    def install(self, war, options):
        record('AdminApp.install', [war, options])
        state['apps'].append(options[options.index('-appname') + 1])
    def uninstall(self, name):
        record('AdminApp.uninstall', [name])
        state['apps'].remove(name)
        # the application's deployment goes with it: its class loader's library references
        for (id, o) in state['objects'].items():
            if o['parent'] == 'Classloader:' + name:
                del state['objects'][id]

class Recorder:
    def __init__(self, name):
        self.name = name
    def __getattr__(self, method):
        return lambda *args: record(self.name + '.' + method, args)

args = sys.argv[1:]
options = []
while args and args[0] != '-f':
    options.append(args[0] == '-password' and '-password ****' or args[0] + ' ' + args[1])
    args = args[2:]
record('wsadmin', [' '.join(options)])
sys.argv = args[2:]
execfile(args[1], {'__name__': '__main__', 'AdminConfig': AdminConfigStandIn(), 'AdminApp': AdminAppStandIn(),
    'AdminTask': Recorder('AdminTask'), 'AdminControl': Recorder('AdminControl')})
