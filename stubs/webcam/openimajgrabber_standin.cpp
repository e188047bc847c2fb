/*
 * Stand-in for a webcam: the native grabber library (OpenIMAJGrabber) that the webcam-capture
 * library's built-in driver (WebcamDefaultDriver, set by WebcamSetupWorker) reaches through BridJ.
 * There is no camera device on the build machine, so this library is the device: it lists one
 * camera, "Loopback Camera", and while a session runs it delivers RGB frames of the requested
 * size at the requested rate. Each frame is a colour gradient that moves with the frame count, so
 * consecutive frames differ. Only the members the driver calls are here.
 */
#include <stdlib.h>
#include <string.h>
#include <time.h>

class Device {
public:
	char *name;
	char *identifier;
	const char *getName();
	const char *getIdentifier();
};

class DeviceList {
public:
	int nDevices;
	Device **devices;
	int getNumDevices();
	Device *getDevice(int i);
};

class OpenIMAJGrabber {
public:
	void *data;
	OpenIMAJGrabber();
	~OpenIMAJGrabber();
	DeviceList *getVideoDevices();
	unsigned char *getImage();
	int nextFrame();
	void setTimeout(int timeout);
	bool startSession(int width, int height, double rate);
	bool startSession(int width, int height, double rate, Device *device);
	void stopSession();
	int getWidth();
	int getHeight();
};

/* Session state, kept behind the grabber's one data pointer. */
struct Session {
	DeviceList list;
	Device *camera;
	int width, height, timeout;
	double rate;
	long frame;
	unsigned char *pixels;
};

static Device loopbackCamera = { (char *) "Loopback Camera", (char *) "/dev/video-loopback" };

const char *Device::getName() { return name; }
const char *Device::getIdentifier() { return identifier; }
int DeviceList::getNumDevices() { return nDevices; }
Device *DeviceList::getDevice(int i) { return i >= 0 && i < nDevices ? devices[i] : NULL; }

OpenIMAJGrabber::OpenIMAJGrabber() {
	Session *s = (Session *) calloc(1, sizeof(Session));
	s->camera = &loopbackCamera;
	s->list.nDevices = 1;
	s->list.devices = &s->camera;
	s->timeout = 5000;
	data = s;
}

OpenIMAJGrabber::~OpenIMAJGrabber() {
	stopSession();
	free(data);
	data = NULL;
}

DeviceList *OpenIMAJGrabber::getVideoDevices() { return &((Session *) data)->list; }

void OpenIMAJGrabber::setTimeout(int timeout) { ((Session *) data)->timeout = timeout; }

bool OpenIMAJGrabber::startSession(int width, int height, double rate) {
	return startSession(width, height, rate, &loopbackCamera);
}

bool OpenIMAJGrabber::startSession(int width, int height, double rate, Device *device) {
	Session *s = (Session *) data;
	if (device == NULL || strcmp(device->getIdentifier(), loopbackCamera.identifier) != 0 || width <= 0 || height <= 0)
		return false;
	stopSession();
	s->width = width;
	s->height = height;
	s->rate = rate > 0 ? rate : 30;
	s->frame = 0;
	s->pixels = (unsigned char *) malloc((size_t) width * height * 3);
	return s->pixels != NULL;
}

void OpenIMAJGrabber::stopSession() {
	Session *s = (Session *) data;
	free(s->pixels);
	s->pixels = NULL;
	s->width = s->height = 0;
}

int OpenIMAJGrabber::getWidth() { return ((Session *) data)->width; }
int OpenIMAJGrabber::getHeight() { return ((Session *) data)->height; }

/* Waits one frame period, then draws the next frame. 0 = frame ready, -1 = no session. */
int OpenIMAJGrabber::nextFrame() {
	Session *s = (Session *) data;
	if (s->pixels == NULL)
		return -1;
	struct timespec period;
	double seconds = 1.0 / s->rate;
	period.tv_sec = (time_t) seconds;
	period.tv_nsec = (long) ((seconds - (double) period.tv_sec) * 1e9);
	nanosleep(&period, NULL);
	long f = ++s->frame;
	unsigned char *p = s->pixels;
	for (int y = 0; y < s->height; y++)
		for (int x = 0; x < s->width; x++) {
			*p++ = (unsigned char) ((x + f * 4) * 255 / s->width);
			*p++ = (unsigned char) ((y + f * 2) * 255 / s->height);
			*p++ = (unsigned char) (f * 8);
		}
	return 0;
}

unsigned char *OpenIMAJGrabber::getImage() { return ((Session *) data)->pixels; }
